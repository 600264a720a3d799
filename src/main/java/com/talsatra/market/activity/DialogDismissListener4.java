/*
 * Dialog button handler for VolunteerActivity; it only dismisses its dialog and leaves
 * messageTypeIndex and the input text unchanged.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

final class DialogDismissListener4 implements DialogInterface.OnClickListener {
    final VolunteerActivity activity;

    DialogDismissListener4(VolunteerActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
