/*
 * Positive-button handler for the country picker that CountryListCallback builds. It saves the
 * chosen country's code in the SETTING_PRE preferences and then asks whether to restart. Answering
 * no only closes the prompt; yes goes to RestartConfirmListener2.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

import com.talsatra.market.bean.CountryInfo;
import com.talsatra.market.dialog.CustomDialogBuilder;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;

final class CountryConfirmListener implements DialogInterface.OnClickListener {
    final CountryListCallback parent;
    final CountryInfo info;

    CountryConfirmListener(CountryListCallback p, CountryInfo s) {
        this.parent = p;
        this.info = s;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is used as the row index; it is stored in the activity's shared languageIndex
        // field and read back on the next line.
        this.parent.activity.languageIndex = which;
        // info is the same CountryInfo whose names filled the picker, so the row index maps
        // straight to its CountryBean.
        String newCode = this.info.countryBeanList.get(this.parent.activity.languageIndex).countryCode;
        SharedPrefs.putString(this.parent.activity, "SETTING_PRE", AppSettings.countryCode.key, newCode);
        CustomDialogBuilder builder = new CustomDialogBuilder(this.parent.activity);
        builder.setTitle(this.parent.activity.getString(R.string.set_app_country));
        builder.setMessage((CharSequence) this.parent.activity.getString(R.string.restart_app));
        builder.setNegativeButton(R.string.no, new CancelDialogListener2(this));
        builder.setPositiveButton(R.string.yes, new RestartConfirmListener2(this));
        builder.create().show();
    }
}
