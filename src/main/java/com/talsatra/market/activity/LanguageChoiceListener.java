/*
 * Handler for a choice in the language picker. It records the index in
 * SettingActivity.languageIndex, saves that option's name and value in SETTING_PRE, and then asks
 * whether to restart. Both values are saved before the prompt, so answering no keeps the new
 * language stored; yes goes to RestartConfirmListener.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

import com.talsatra.market.dialog.CustomDialogBuilder;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;

import org.apache.http.message.BasicNameValuePair;

final class LanguageChoiceListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    LanguageChoiceListener(SettingActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.languageIndex = which;
        // which must be a valid index into languageOptions, or this line throws.
        BasicNameValuePair language = this.activity.languageOptions[this.activity.languageIndex];
        SharedPrefs.putString(this.activity, "SETTING_PRE", AppSettings.languageName.key, language.getName());
        SharedPrefs.putString(this.activity, "SETTING_PRE", AppSettings.languageValue.key, language.getValue());
        CustomDialogBuilder builder = new CustomDialogBuilder(this.activity);
        builder.setTitle(this.activity.getString(R.string.set_app_language));
        builder.setMessage((CharSequence) this.activity.getString(R.string.restart_app));
        builder.setNegativeButton(R.string.no, new CancelDialogListener(this));
        builder.setPositiveButton(R.string.yes, new RestartConfirmListener(this));
        builder.create().show();
    }
}
