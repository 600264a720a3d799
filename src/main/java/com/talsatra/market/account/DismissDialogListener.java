/*
 * Click handler whose only effect is dismissing the dialog it is attached to. The owning session
 * is not touched.
 */
package com.talsatra.market.account;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    final UserSession owner;

    DismissDialogListener(UserSession userSession) {
        this.owner = userSession;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
