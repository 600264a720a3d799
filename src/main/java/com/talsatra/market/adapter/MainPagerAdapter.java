/*
 * Serves the main pager's fragments and titles from the lists given at construction. Through
 * PositionMapper it also maps a page position to a menu icon drawable by the class of the fragment
 * at that position.
 */
package com.talsatra.market.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.talsatra.market.fragment.FeaturedListFragment;
import com.talsatra.market.fragment.GameFeatureFragment;
import com.talsatra.market.fragment.HomeCardFragment;
import com.talsatra.market.fragment.HomeFragment;
import com.talsatra.market.fragment.TopWallpaperFragment;
import com.talsatra.market.fragment.YoutubeFragment;
import com.talsatra.market.lite.R;
import com.talsatra.market.view.PositionMapper;

import java.util.ArrayList;
import java.util.List;

public final class MainPagerAdapter extends FragmentPagerAdapter implements PositionMapper {

	/**
	 * The constructor replaces this empty list with its argument, so a null argument leaves it
	 * null and getCount would throw.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private Context context;

	private String[] titles;

	public MainPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return fragments.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public final Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public final CharSequence getPageTitle(int index) {
		// titles is indexed like fragments, so it needs at least getCount() entries.
		return titles[index];
	}

	@Override
	public final int mapPosition(int time) {
		// A position at or past the fragment count, or a fragment of any other class, gives -1;
		// for example, position 0 holding a HomeFragment gives menu_icon_home.
		if (fragments != null && time < fragments.size()) {
			Fragment fragment = fragments.get(time);

			if (fragment instanceof HomeFragment) {
				return R.drawable.menu_icon_home;
			}

			if (fragment instanceof FeaturedListFragment) {
				return R.drawable.menu_icon_app;
			}

			if (fragment instanceof GameFeatureFragment) {
				return R.drawable.menu_icon_game;
			}

			if (fragment instanceof HomeCardFragment) {
				return R.drawable.menu_icon_music;
			}

			if (fragment instanceof TopWallpaperFragment) {
				return R.drawable.menu_icon_picture;
			}

			if (fragment instanceof YoutubeFragment) {
				return R.drawable.menu_icon_v;
			}
		}

		return -1;
	}

}
