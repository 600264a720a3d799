package com.talsatra.market.download;

import android.widget.Toast;

import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.tracking.StatReporter;

/**
 * Posted to the main handler when a new task is queued; app-type AppBean tasks also report an ad
 * click, which StatReporter sends for ad apps only.
 */
final class ShowDownloadToast implements Runnable {
	final DownloadTask task;
	final TaskStarter starter;

	ShowDownloadToast(TaskStarter starter, DownloadTask task) {
		this.starter = starter;
		this.task = task;
	}

	@Override
	public final void run() {
		if(task.getFileType() == MediaType.APP.code && task instanceof AppBean)
		{
			StatReporter.reportAdClick(MarketApplication.getInstance(), (AppBean)task);
		}
		
		// One Toast is reused, so repeated starts update it instead of creating a new one each
		// time.
		if (starter.downloadManager.toast == null) {
			starter.downloadManager.toast = Toast.makeText(starter.downloadManager.context,
					R.string.download_msg, Toast.LENGTH_SHORT);
		} else {
			starter.downloadManager.toast.setText(R.string.download_msg);
			starter.downloadManager.toast.setDuration(Toast.LENGTH_SHORT);
		}
		starter.downloadManager.toast.show();
	}
}
