/*
 * Dialog button handler that first closes the dialog and then calls CommonUtils.openAppUpdate with
 * the context given at construction.
 */
package com.talsatra.market.util;

import android.content.Context;
import android.content.DialogInterface;

final class OpenSettingsClickListener implements
        DialogInterface.OnClickListener {
    final Context context;

    OpenSettingsClickListener(Context context) {
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CommonUtils.openAppUpdate(this.context);
    }
}
