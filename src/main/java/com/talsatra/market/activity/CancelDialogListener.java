/*
 * Negative-button handler for the restart prompt that LanguageChoiceListener shows; it only
 * dismisses the dialog, so the language already saved stays saved.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final LanguageChoiceListener parent;

    CancelDialogListener(LanguageChoiceListener l) {
        this.parent = l;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
