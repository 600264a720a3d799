/*
 * Dialog button handler that turns adult-content display on. It dismisses the dialog, saves true
 * under AppSettings.adultContentDisplay.key in SETTING_PRE, sets the DeviceInfo singleton to
 * match, and then ticks SettingActivity's checkbox.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;

final class EnableOnClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    EnableOnClickListener(SettingActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        SharedPrefs.putBoolean(this.activity, "SETTING_PRE", AppSettings.adultContentDisplay.key, true);
        DeviceInfo.getInstance(this.activity).setSexySwitch(true);
        this.activity.sexyCheck.setChecked(true);
    }
}
