/*
 * Defers CommonUtils.handleAppClick behind a Runnable: the activity and bean are captured at
 * construction and handed over unchanged only when run is called.
 */
package com.talsatra.market.activity;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.util.CommonUtils;

final class AppInstallTask implements Runnable
{
	AppInstallTask(DownloadManagerActivity downloadManagerActivity, AppBean AppBean) {
		this.activity = downloadManagerActivity;
		this.bean = AppBean;
	}

	@Override
	public final void run() {
		CommonUtils.handleAppClick(activity, bean);
	}

	final AppBean bean;
	final DownloadManagerActivity activity;
}
