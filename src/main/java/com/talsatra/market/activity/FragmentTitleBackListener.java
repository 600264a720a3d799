/*
 * Click listener that passes any click on its view to the custom title fragment activity's
 * onBackPressed, so it acts like Back.
 */
package com.talsatra.market.activity;

import android.view.View;

final class FragmentTitleBackListener implements View.OnClickListener
{
	FragmentTitleBackListener(BaseCustomTitleFragmentActivity baseCustomTitleFragmentActivity) {
		this.activity = baseCustomTitleFragmentActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.onBackPressed();
	}
	
	final BaseCustomTitleFragmentActivity activity;
}
