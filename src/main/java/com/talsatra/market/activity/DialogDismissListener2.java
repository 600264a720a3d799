/*
 * Negative-button handler for the country picker; it only dismisses the picker, so the saved
 * country code stays as it was.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

final class DialogDismissListener2 implements DialogInterface.OnClickListener {
    final CountryListCallback parent;

    DialogDismissListener2(CountryListCallback s) {
        this.parent = s;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
