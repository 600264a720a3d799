/*
 * Negative-button handler for the restart prompt that CountryConfirmListener shows; it only
 * dismisses the dialog, so the country code already saved stays saved.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final CountryConfirmListener parent;

    CancelDialogListener2(CountryConfirmListener s) {
        this.parent = s;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
