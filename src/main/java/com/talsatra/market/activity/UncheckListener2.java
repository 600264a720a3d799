/*
 * Dialog button handler that turns the sexySetting filter off. It dismisses the dialog, unticks
 * the switch, stores false under AppSettings.sexySetting.key in SETTING_PRE, and clears the filter
 * on the fragment when one is set.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;

final class UncheckListener2 implements DialogInterface.OnClickListener {
    final TopDetailActivity activity;

    UncheckListener2(TopDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        this.activity.sexySwitch.setChecked(false);
        SharedPrefs.putBoolean(this.activity, "SETTING_PRE", AppSettings.sexySetting.key, false);
        if (this.activity.fragment != null) {
            this.activity.fragment.setSexFilter(false);
        }
    }
}
