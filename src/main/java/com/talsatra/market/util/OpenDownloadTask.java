/*
 * Holds an activity and a URL until run. It then calls onOpen with the URL on the DownloadManager2
 * obtained with the activity as context.
 */
package com.talsatra.market.util;

import android.app.Activity;

import com.talsatra.market.download.DownloadManager2;

final class OpenDownloadTask implements Runnable {

    final Activity activity;
    final String url;

    OpenDownloadTask(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public final void run() {
        DownloadManager2.getInstance(activity).onOpen(url);
    }
}
