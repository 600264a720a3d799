/*
 * Dialog button handler that opens GetMorePointActivity from the captured activity and then
 * dismisses the dialog.
 */
package com.talsatra.market.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.talsatra.market.activity.GetMorePointActivity;

final class GetMorePointListener implements DialogInterface.OnClickListener {

    final UserSession owner;
    final Activity activity;

    GetMorePointListener(UserSession userSession, Activity activity) {
        this.owner = userSession;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.activity, GetMorePointActivity.class);
        // The stored activity is the launching context, so no new-task flag is needed.
        this.activity.startActivity(intent);
        dialog.dismiss();
    }
}
