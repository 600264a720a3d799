/*
 * Posted to the UI thread by LoadLocalAppsRunnable; it routes a finished scan to the fragment,
 * turning a null or empty list into error 65537 and anything else into a success.
 */
package com.talsatra.market.fragment;

import java.util.List;

final class LocalAppsResultRunnable implements Runnable {
	final LoadLocalAppsRunnable loader;
	final List apps;

	LocalAppsResultRunnable(LoadLocalAppsRunnable loadLocalAppsRunnable,
			List l) {
		this.loader = loadLocalAppsRunnable;
		this.apps = l;
	}

	@Override
	public final void run() {
		if(apps == null || apps.isEmpty())
		{
			loader.fragment.onLoadError(65537);
		}
		else
		{
			loader.fragment.onLoadSuccess(apps);
		}
	}
}
