/*
 * Handles message 0, the code DownloadListLoadTask sends with the task list as its object. It
 * hides the loading layout, then picks view state 3 for a null or empty list. Otherwise it picks
 * state 2 and hands the list to the adapter. Other codes are ignored.
 */
package com.talsatra.market.activity;

import android.os.Message;
import android.view.View;

import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.interfaces.BaseHandler;

import java.util.List;

final class DownloadListHandler extends BaseHandler {
	
	public DownloadListHandler(DownloadManagerActivity context) {
		super(context);
	}

	@Override
	public final void onHandleMessage(Message msg, Object o) {
		DownloadManagerActivity activity = (DownloadManagerActivity) o;
		switch (msg.what) {
			case 0: {
				activity.loadingLayout.setVisibility(View.GONE);
				List<DownloadTask> tasks = (List<DownloadTask>) msg.obj;
				if (tasks == null || tasks.isEmpty()) {
					activity.setViewState(3);
				} else {
					activity.setViewState(2);
					activity.downloadAdapter.setTasks(tasks);
					// The adapter only redraws with the new tasks after this notification.
					activity.downloadAdapter.notifyDataSetChanged();
				}
				break;
			}
			default:
				break;
		}
	}
}
