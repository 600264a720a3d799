/*
 * Handler for a choice in the messenger-type picker. It closes the picker, records which in
 * messageTypeIndex, and shows the matching messengerNames entry in messageTypeInput. which must be
 * within the range of that array.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

final class VolunteerSelectListener implements DialogInterface.OnClickListener {
    final VolunteerActivity activity;

    VolunteerSelectListener(VolunteerActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.messageTypeIndex = which;
        String showMessenger = VolunteerActivity.messengerNames[this.activity.messageTypeIndex];
        this.activity.messageTypeInput.setText(showMessenger);
    }
}
