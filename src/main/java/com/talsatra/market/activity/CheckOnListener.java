/*
 * Dialog button handler that turns the sexySetting filter on. It dismisses the dialog, stores true
 * under AppSettings.sexySetting.key in SETTING_PRE, and ticks the activity's switch to match.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;

final class CheckOnListener implements DialogInterface.OnClickListener {
    final TopDetailActivity activity;

    CheckOnListener(TopDetailActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        SharedPrefs.putBoolean(this.activity, "SETTING_PRE", AppSettings.sexySetting.key, true);
        this.activity.sexySwitch.setChecked(true);
        // The fragment field can be null, so the filter is pushed to the fragment only when one is
        // set.
        if (this.activity.fragment != null) {
            this.activity.fragment.setSexFilter(true);
        }
    }
}
