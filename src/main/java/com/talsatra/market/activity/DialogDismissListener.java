/*
 * Dialog button handler held by SettingActivity; it only dismisses its dialog and changes no
 * setting or field.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    DialogDismissListener(SettingActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
