/*
 * Button handler that only closes the dialog it is attached to. It leaves the owning UserSession
 * untouched.
 */
package com.talsatra.market.account;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    final UserSession owner;

    CancelDialogListener(UserSession userSession) {
        this.owner = userSession;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
