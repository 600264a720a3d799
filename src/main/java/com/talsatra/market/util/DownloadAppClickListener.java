/*
 * Dialog button handler that closes the dialog and, when the app has a download URL, restarts its
 * download through DownloadManager2. It passes the bean's getCopy() result instead of the bean
 * itself.
 */
package com.talsatra.market.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;

final class DownloadAppClickListener implements
        DialogInterface.OnClickListener {
    final AppBean app;
    final Context context;

    DownloadAppClickListener(AppBean app, Context context) {
        this.app = app;
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A null or empty URL only closes the dialog.
        if (!TextUtils.isEmpty(this.app.getDownloadUrl())) {
            AppBean copy = (AppBean) this.app.getCopy();
            DownloadManager2.getInstance(this.context).restartDownload(copy);
        }

    }
}
