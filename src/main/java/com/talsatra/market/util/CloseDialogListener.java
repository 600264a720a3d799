/*
 * Click handler that closes the dialog it is attached to and does nothing else.
 */
package com.talsatra.market.util;

import android.content.DialogInterface;

final class CloseDialogListener implements
        DialogInterface.OnClickListener {
    CloseDialogListener() {
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
