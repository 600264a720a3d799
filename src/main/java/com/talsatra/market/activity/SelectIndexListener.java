/*
 * Tracks the highlighted row of a SettingActivity picker by storing which in languageIndex; it
 * neither dismisses the dialog nor saves anything.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

final class SelectIndexListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SelectIndexListener(SettingActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.languageIndex = which;
    }
}
