/*
 * Click listener that forwards any click on its view to the view pager activity's onBackPressed,
 * so it acts like Back.
 */
package com.talsatra.market.activity;

import android.view.View;

final class ViewPagerBackListener implements View.OnClickListener
{
	ViewPagerBackListener(BaseViewPagerFragmentActivity baseViewPagerFragmentActivity) {
		this.activity = baseViewPagerFragmentActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.onBackPressed();
	}

	final BaseViewPagerFragmentActivity activity;
}
