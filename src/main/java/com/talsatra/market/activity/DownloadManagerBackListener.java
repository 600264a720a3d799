/*
 * Click listener that forwards any click on its view to the download manager activity's
 * onBackPressed, so the view acts like Back.
 */
package com.talsatra.market.activity;

import android.view.View;

final class DownloadManagerBackListener implements View.OnClickListener
{
	DownloadManagerBackListener(DownloadManagerActivity downloadManagerActivity) {
		this.activity = downloadManagerActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.onBackPressed();
	}
	
	final DownloadManagerActivity activity;
}
