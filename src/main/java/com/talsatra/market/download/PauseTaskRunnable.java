/*
 * Runnable that, when run, hands its task to the owning DownloadManager2's markDeleted and does
 * nothing more.
 */
package com.talsatra.market.download;

final class PauseTaskRunnable implements Runnable {
	final DownloadTask task;
	final DownloadManager2 downloadManager;

	PauseTaskRunnable(DownloadManager2 downloadManager, DownloadTask task) {
		this.downloadManager = downloadManager;
		this.task = task;
	}

	@Override
	public final void run() {
		downloadManager.markDeleted(this.task);
	}
}
