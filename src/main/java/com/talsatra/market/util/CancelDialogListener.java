/*
 * Dialog button handler that only dismisses its dialog, ignoring which button was pressed.
 */
package com.talsatra.market.util;

import android.content.DialogInterface;

final class CancelDialogListener implements
        DialogInterface.OnClickListener {
    CancelDialogListener() {
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
