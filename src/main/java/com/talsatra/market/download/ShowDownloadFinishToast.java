/*
 * Shows the download-finished toast through the manager's single Toast field, creating it on first
 * use and reusing it after.
 */
package com.talsatra.market.download;

import android.widget.Toast;

import com.talsatra.market.lite.R;

final class ShowDownloadFinishToast implements Runnable {
	final TaskStarter starter;

	ShowDownloadFinishToast(TaskStarter taskStarter) {
		starter = taskStarter;
	}

	@Override
	public final void run() {
		if (starter.downloadManager.toast == null) {
			starter.downloadManager.toast = Toast.makeText(starter.downloadManager.context,
					R.string.download_finish_msg, Toast.LENGTH_SHORT);
		} else {
			// Text and duration are reset because the same Toast may last have been set by
			// ShowDownloadMsgToast or ShowDownloadToast.
			starter.downloadManager.toast.setText(R.string.download_finish_msg);
			starter.downloadManager.toast.setDuration(Toast.LENGTH_SHORT);
		}
		starter.downloadManager.toast.show();
	}
}
