/*
 * OK-button handler for the warning dialog that WarningDialogHandler builds; it only dismisses the
 * dialog and changes no setting.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

final class DialogDismissListener3 implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    DialogDismissListener3(SettingActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
