/*
 * Dismisses the dialog on any button press; the button index is never examined.
 */
package com.talsatra.market.util;

import android.content.DialogInterface;

final class DismissDialogListener implements
        DialogInterface.OnClickListener {
    DismissDialogListener() {
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
