/*
 * Dialog button handler that closes the dialog and asks VideoAd to show a video ad. It hands
 * VideoAd an AdDisplayListener that starts this listener's download task once the ad is displayed.
 */
package com.talsatra.market.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.talsatra.market.account.VideoAd;
import com.talsatra.market.download.DownloadTask;

final class ShowAdClickListener implements
        DialogInterface.OnClickListener {
    final Context context;
    final DownloadTask task;
    final String url;

    ShowAdClickListener(Context context, DownloadTask task) {
        this.context = context;
        this.task = task;
        // Always null here, so AdDisplayListener starts the download without a URL.
        this.url = null;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The context must be an Activity, or this cast throws.
        VideoAd.getInstance(this.context).show((Activity) this.context,
                new AdDisplayListener(this));
    }
}
