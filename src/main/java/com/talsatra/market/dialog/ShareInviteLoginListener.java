/*
 * Forwards a click on the share dialog's positive button to ShareInviteDialog.loginListener as
 * BUTTON_POSITIVE. It does nothing when no listener is set.
 */
package com.talsatra.market.dialog;

import android.content.DialogInterface;
import android.view.View;

final class ShareInviteLoginListener implements android.view.View.OnClickListener {
    
    final ShareInviteDialog builder;

    ShareInviteLoginListener(ShareInviteDialog builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(View v) {
        if (builder.loginListener != null) {
            builder.loginListener.onClick(builder.dialog,
                    DialogInterface.BUTTON_POSITIVE);
        }
    }

}
