/*
 * Cancel-button handler for the unzip dialog. It reports BUTTON_NEGATIVE to the negative listener,
 * if one is set, and then always dismisses the dialog.
 */
package com.talsatra.market.dialog;

import android.content.DialogInterface;
import android.view.View;

final class UnzipNegativeListener implements android.view.View.OnClickListener {

    final UnzipProgressDialog builder;

    UnzipNegativeListener(UnzipProgressDialog builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(View v) {
        if (builder.negativeListener != null) {
            builder.negativeListener.onClick(builder.dialog,
                    DialogInterface.BUTTON_NEGATIVE);
        }
        // Runs after the listener, so the listener still sees a showing dialog.
        builder.dialog.dismiss();
    }

}
