/*
 * Click listener that sends any click on its view to the title download activity's onBackPressed,
 * so the view behaves like the Back key.
 */
package com.talsatra.market.activity;

import android.view.View;

final class DownloadTitleBackListener implements View.OnClickListener
{
	DownloadTitleBackListener(BaseCustomTitleDownloadFragmentActivity baseCustomTitleDownloadFragmentActivity) {
		this.activity = baseCustomTitleDownloadFragmentActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.onBackPressed();
	}
	
	final BaseCustomTitleDownloadFragmentActivity activity;
}
