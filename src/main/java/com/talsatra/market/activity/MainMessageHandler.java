/*
 * Updates the slide menu's update-count badge when message 1 carries the list of available
 * updates. It copies whether the list is non-empty into MainActivity.updateAvailable, then asks
 * the activity to refresh its indicator.
 */
package com.talsatra.market.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

final class MainMessageHandler extends Handler{

	/**
	 * Held weakly so pending messages do not keep the menu alive; once the menu is collected,
	 * messages are dropped.
	 */
	private WeakReference<SlideMenu> hostRef;

	public MainMessageHandler(Looper looper, SlideMenu host) {
		super(looper);
		hostRef = new WeakReference<SlideMenu>(host);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final void handleMessage(Message msg) {
		if (hostRef == null) {
			return;
		}
		SlideMenu menu = hostRef.get();
		if (menu == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			if ((msg.obj != null) && (msg.obj instanceof List)) {
				List list = (List) msg.obj;
				if (list.size() > 0) {
					// The count is padded with spaces, e.g. three items show " 3 ".
					menu.updateNumView.setText(" " + String.valueOf(list.size())
							+ " ");
					menu.updateNumView.setVisibility(View.VISIBLE);
					MainActivity.updateAvailable = true;
					((MainActivity) menu.activity)
							.updateUpdateIndicator();
				}else{
					// INVISIBLE keeps the badge's space in the layout while hiding it.
					menu.updateNumView.setVisibility(View.INVISIBLE);
					MainActivity.updateAvailable = false;
					((MainActivity) menu.activity)
							.updateUpdateIndicator();
				}
			}
			break;
		}
	}

}
