/*
 * Runnable that reads every download task from DownloadManager2 off the caller's path and posts
 * the list, which may be null or empty, as message 0 on the activity's handler2.
 */
package com.talsatra.market.activity;

import android.os.Message;

import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTask;

import java.util.List;

final class DownloadListLoadTask implements Runnable
{
	DownloadListLoadTask(DownloadManagerActivity downloadManagerActivity) {
		this.activity = downloadManagerActivity;
	}

	@Override
	public final void run() {
		List<DownloadTask> downloadTasks = DownloadManager2.getInstance(activity).getAllTasks();
		// obtainMessage sets what to 0 and obj to the list in one step.
		Message message = activity.handler2.obtainMessage(0, downloadTasks);
		activity.handler2.sendMessage(message);
	}

	final DownloadManagerActivity activity;
}
