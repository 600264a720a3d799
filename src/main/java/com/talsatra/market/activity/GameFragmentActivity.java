/*
 * Fills the tabbed screen with game categories, top games and game videos, and opens search with
 * type 0. For right-to-left layouts both the titles and the fragments are reversed, so each tab
 * title stays over its own page.
 */
package com.talsatra.market.activity;

import android.support.v4.app.Fragment;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.fragment.AppCategoryFragment;
import com.talsatra.market.fragment.GameVideoFragment;
import com.talsatra.market.fragment.TopAppsFragment2;
import com.talsatra.market.homepage.data.HomeDataAppCard;
import com.talsatra.market.lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameFragmentActivity extends BaseViewPagerFragmentActivity {

	@Override
	protected final String[] getTitles() {
		// Left-to-right order is categories, top, videos; right-to-left order is videos, top,
		// categories, which matches the reversed list from getFragments.
		return DeviceInfo.getInstance(getApplicationContext()).isRtl() ? new String[] {
				getResources().getString(R.string.videos),
				getResources().getString(R.string.top),
				getResources().getString(R.string.categories) }
				: new String[] { 
				getResources().getString(R.string.categories),
				getResources().getString(R.string.top),
				getResources().getString(R.string.videos) };
	}

	@Override
	protected final List<Fragment> getFragments() {
		// The list is built once and cached in the inherited fragments field, so a repeated call
		// returns the same fragment instances.
		if (fragments == null) {
			final HomeDataAppCard appCard = new HomeDataAppCard();
			appCard.resData = "4";
			appCard.mtCode = 2;
			appCard.extend = "0";
			fragments = new ArrayList<Fragment>();
			AppCategoryFragment appCategoryFragment = new AppCategoryFragment();
			TopAppsFragment2 fragment2 = new TopAppsFragment2();
			fragments.add(appCategoryFragment);
			fragments.add(fragment2);
			fragments.add(new GameVideoFragment());
			if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
				// The list is reversed in place, only on the first build and after all three pages
				// are added; in right-to-left layouts index 0 then holds the GameVideoFragment.
				Collections.reverse(fragments);
			}
		}
		return fragments;
	}

	@Override
	protected final int getSearchType() {
		return 0;
	}

	@Override
	protected final String getActivityTitle() {
		return getResources().getString(R.string.game);
	}
}
