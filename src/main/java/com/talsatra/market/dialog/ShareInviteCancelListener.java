/*
 * Forwards a click on the share dialog's cancel button to ShareInviteDialog.cancelListener as
 * BUTTON_NEGATIVE. It does nothing when no listener is set.
 */
package com.talsatra.market.dialog;

import android.content.DialogInterface;
import android.view.View;

final class ShareInviteCancelListener implements android.view.View.OnClickListener {

    final ShareInviteDialog builder;

    ShareInviteCancelListener(ShareInviteDialog builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(View v) {
        if (builder.cancelListener != null) {
            builder.cancelListener.onClick(builder.dialog,
                    DialogInterface.BUTTON_NEGATIVE);
        }
    }

}
