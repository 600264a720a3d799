/*
 * Scans installed apps on whichever thread runs it, then hands the result to the UI thread as a
 * LocalAppsResultRunnable.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.account.InstalledAppScanner;
import com.talsatra.market.bean.AppBean;

import java.util.List;

final class LoadLocalAppsRunnable implements Runnable {
	final LocalAppListFragment fragment;
	
	LoadLocalAppsRunnable(LocalAppListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		List<AppBean> list = InstalledAppScanner.getInstalledApps(fragment.activity);
		    
		// The list goes on unchanged, even when null or empty; LocalAppsResultRunnable decides how
		// to treat it.
		fragment.activity.runOnUiThread(new LocalAppsResultRunnable(this, list));
	}
}
