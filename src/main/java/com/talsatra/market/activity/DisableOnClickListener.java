/*
 * Dialog button handler that turns adult-content display off. It dismisses the dialog, unticks
 * SettingActivity's checkbox, saves false under AppSettings.adultContentDisplay.key in
 * SETTING_PRE, and sets the DeviceInfo singleton to match, so the preference and DeviceInfo hold
 * the same value.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;

final class DisableOnClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    DisableOnClickListener(SettingActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        this.activity.sexyCheck.setChecked(false);
        SharedPrefs.putBoolean(this.activity, "SETTING_PRE", AppSettings.adultContentDisplay.key, false);
        DeviceInfo.getInstance(this.activity).setSexySwitch(false);
    }
}
