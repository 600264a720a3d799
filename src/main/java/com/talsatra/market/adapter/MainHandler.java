/*
 * Runs adapter refreshes on the looper it was built with and holds the adapter only weakly, so
 * queued messages do not keep it alive. Task and package messages both rebind the info row through
 * bindAppInfo; the notify message redraws every row.
 */
package com.talsatra.market.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

final class MainHandler extends Handler {
	public static final int MESSAGE_NOTIFY_DATA_SET_CHANGED = 0;
	public static final int MESSAGE_TASK_CHANGED = 1;
	public static final int MESSAGE_PACKAGE_CHANGED = 2;

	private WeakReference<AppDetailAdapter> adapterRef;

	public MainHandler(Looper looper, AppDetailAdapter adapter) {
		super(looper);
		adapterRef = new WeakReference<AppDetailAdapter>(adapter);
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the adapter has been collected are dropped, and so are
		// unknown message codes.
		if (adapterRef != null) {
			AppDetailAdapter adapter = adapterRef.get();
			if (adapter != null) {
				switch (msg.what) {
				case MESSAGE_NOTIFY_DATA_SET_CHANGED:
					adapter.notifyDataSetChanged();
					break;
				case MESSAGE_TASK_CHANGED:
					adapter.bindAppInfo(adapter.app,
							adapter.appInfoHolder);
					break;
				case MESSAGE_PACKAGE_CHANGED:
					adapter.bindAppInfo(adapter.app,
							adapter.appInfoHolder);
					break;
				}
			}
		}
	}
}
