/*
 * Opens the LockScreenNotify screen for a finished download, passing the task as an AppBean
 * together with a ready-made message string.
 */
package com.talsatra.market.download;

import android.content.Intent;
import android.os.Bundle;

import com.talsatra.market.activity.LockScreenNotify;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.TraceUtil;

final class DownloadNotifyRunnable implements Runnable {
	final DownloadTask task;
	final DownloadManager2 downloadManager;

	DownloadNotifyRunnable(DownloadManager2 downloadManager, DownloadTask task) {
		this.downloadManager = downloadManager;
		this.task = task;
	}

	@Override
	public final void run() {
		// The task must be an AppBean; this cast sits outside the try, so anything else throws
		// ClassCastException out of run.
		AppBean app = (AppBean)task;
		
		Intent notifyIntent = new Intent(downloadManager.context, LockScreenNotify.class);
		notifyIntent.putExtra("intent_appbean", app);
		// started from a non-activity context
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		

		String msg = downloadManager.context.getString(R.string.notify_downed_title);
		// Placeholders are filled by literal text replacement, not formatting: "%1$" becomes "1"
		// and "%2$" becomes the appdownload_task string.
		msg = msg.replace("%1$", "1");
		msg = msg.replace("%2$", downloadManager.context.getString(R.string.appdownload_task));
		
		
		Bundle bundle = new Bundle();
		bundle.putString("success_string", msg);
		notifyIntent.putExtras(bundle);
		try {
		    downloadManager.context.startActivity(notifyIntent);
		} catch (Exception e) {
			// A failed start, for instance when no activity matches the intent, is only logged.
			TraceUtil.logFallback();
		}
	}
}
