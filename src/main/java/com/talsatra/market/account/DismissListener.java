/*
 * Closes the dialog on any button click and does nothing else with the stored UserSession.
 */
package com.talsatra.market.account;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    final UserSession owner;

    DismissListener(UserSession userSession) {
        this.owner = userSession;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
