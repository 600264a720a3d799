/*
 * Its overrides give its view-pager base class no titles, fragments or activity title (all null)
 * and search type 0.
 */
package com.talsatra.market.activity;

import android.support.v4.app.Fragment;

import java.util.List;

public class VideoFragmentActivity extends BaseViewPagerFragmentActivity {

	@Override
	protected final String[] getTitles() {
		return null;
	}

	@Override
	protected final List<Fragment> getFragments() {
		return null;
	}

	@Override
	protected final int getSearchType() {
		return 0;
	}

	@Override
	protected final String getActivityTitle() {
		return null;
	}
}
