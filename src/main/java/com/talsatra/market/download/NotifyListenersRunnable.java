/*
 * Delivers one string to every listener in the manager's statusListeners by calling onPathChanged
 * on each, in list order.
 */
package com.talsatra.market.download;

final class NotifyListenersRunnable implements Runnable {
	final String message;
	final DownloadManager2 downloadManager;

	NotifyListenersRunnable(DownloadManager2 downloadManager, String path) {
		this.downloadManager = downloadManager;
		this.message = path;
	}

	@Override
	public final void run() {
		// The list's size is re-read on every pass.
		for (int i = 0; i < downloadManager.statusListeners.size(); i++) {
			PathListener listener = downloadManager.statusListeners.get(i);
			listener.onPathChanged(this.message);
		}
	}
}
