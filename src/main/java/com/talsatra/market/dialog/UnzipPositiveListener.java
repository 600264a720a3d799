/*
 * Confirm-button handler for the unzip dialog. It reports BUTTON_POSITIVE to the positive
 * listener, if one is set, and then always dismisses the dialog.
 */
package com.talsatra.market.dialog;

import android.content.DialogInterface;
import android.view.View;

final class UnzipPositiveListener implements android.view.View.OnClickListener {

    final UnzipProgressDialog builder;

    UnzipPositiveListener(UnzipProgressDialog builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(View v) {
        if (builder.positiveListener != null) {
            builder.positiveListener.onClick(builder.dialog,
                    DialogInterface.BUTTON_POSITIVE);
        }
        // Runs after the listener, so the listener still sees a showing dialog.
        builder.dialog.dismiss();
    }

}
