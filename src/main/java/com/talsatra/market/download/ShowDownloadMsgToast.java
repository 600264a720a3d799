/*
 * Shows the download-message toast through the manager's single Toast field, built on first use
 * and reused afterwards.
 */
package com.talsatra.market.download;

import android.widget.Toast;

import com.talsatra.market.lite.R;

final class ShowDownloadMsgToast implements Runnable {
	final TaskStarter starter;

	ShowDownloadMsgToast(TaskStarter taskStarter) {
		starter = taskStarter;
	}

	@Override
	public final void run() {
		if (starter.downloadManager.toast == null) {
			starter.downloadManager.toast = Toast.makeText(starter.downloadManager.context,
					R.string.download_msg, Toast.LENGTH_SHORT);
		} else {
			// Text and duration are reset because the same Toast may last have shown the finish
			// message.
			starter.downloadManager.toast.setText(R.string.download_msg);
			starter.downloadManager.toast.setDuration(Toast.LENGTH_SHORT);
		}
		starter.downloadManager.toast.show();
	}
}
