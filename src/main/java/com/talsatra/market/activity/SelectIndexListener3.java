/*
 * Stores the highlighted row in VolunteerActivity.messageTypeIndex without dismissing the dialog
 * or changing the messageTypeInput text.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

final class SelectIndexListener3 implements DialogInterface.OnClickListener {
    final VolunteerActivity activity;

    SelectIndexListener3(VolunteerActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.messageTypeIndex = which;
    }
}
