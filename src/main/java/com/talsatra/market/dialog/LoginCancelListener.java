/*
 * Forwards a click on the login dialog's cancel button to LoginDialog.cancelListener as
 * BUTTON_NEGATIVE, passing the LoginAlert from build(). It does not dismiss the dialog itself.
 */
package com.talsatra.market.dialog;

import android.content.DialogInterface;
import android.view.View;

final class LoginCancelListener implements android.view.View.OnClickListener {

    final LoginDialog builder;

    LoginCancelListener(LoginDialog builder) {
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
