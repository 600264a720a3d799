/*
 * Builds the first list for GetMorePointsFragment from every task DownloadManager2 holds. It keeps
 * only AppBeans past STATUS_INIT that have a positive getInMerIntegral.
 */
package com.talsatra.market.fragment;

import android.os.Message;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTask;

final class LoadDownloadedTasksRunnable implements Runnable {
	final GetMorePointsFragment fragment;

	LoadDownloadedTasksRunnable(GetMorePointsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		for (DownloadTask task : DownloadManager2.getInstance(fragment.activity).getAllTasks()) {
			if (task.getDownloadStatus() != DownloadTask.STATUS_INIT && task instanceof AppBean) {
				AppBean app = (AppBean) task;
				if (app.getInMerIntegral() > 0) {
					// activated apps go to the end, the rest to the front
					if (app.getIsActivate() == 1) {
						fragment.apps.add(app);
					} else {
						// Because each one is inserted at index 0, the non-activated apps end up
						// in reverse order of discovery.
						fragment.apps.add(0, app);
					}
				}
			}
		}

		// The message is sent even when nothing matched, so the handler can switch to its empty
		// state.
		Message msg = fragment.handler.obtainMessage(0, fragment.apps);
		fragment.handler.sendMessage(msg);
	}
}
