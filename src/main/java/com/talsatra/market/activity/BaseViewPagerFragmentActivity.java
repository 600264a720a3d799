/*
 * Builds a tabbed screen of swipeable fragments under a title bar that has a back area and a
 * search button; subclasses supply the tab titles, the fragments, the search type and the title
 * text. onCreate passes getFragments() and getTitles() to a single MainPagerAdapter, so both are
 * read once and must line up index for index. The starting page comes from the "intent_position"
 * extra, and position then follows every page selection. The search button opens SearchActivity
 * with the subclass's search type.
 */
package com.talsatra.market.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsatra.market.adapter.MainPagerAdapter;
import com.talsatra.market.lite.R;
import com.talsatra.market.view.AppViewPager;
import com.talsatra.market.view.PagerSlidingTabStrip;

import java.util.List;

public abstract class BaseViewPagerFragmentActivity extends BaseFragmentActivity
		implements ViewPager.OnPageChangeListener, View.OnClickListener {
	
    /**
     * Index of the current page: it starts from the launching intent and onPageSelected overwrites
     * it, so it names the last page selected.
     */
    public int position = 0;
    
	protected ImageView searchButton;

	protected LinearLayout titleBackLayout;

	protected TextView titleText;

	protected MainPagerAdapter adapter;

	protected AppViewPager viewPager;

	protected PagerSlidingTabStrip tabStrip;

	protected List<Fragment> fragments;

	protected abstract String[] getTitles();

	protected abstract List<Fragment> getFragments();

	protected abstract int getSearchType();
	
	protected abstract String getActivityTitle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the extra is missing, the screen opens on the first page, index 0.
		position = getIntent().getIntExtra("intent_position", 0);
		setContentView(R.layout.layout_base_fragment_activity);
		adapter = new MainPagerAdapter(getSupportFragmentManager(),
				getApplicationContext(), getFragments(), getTitles());

		viewPager = (AppViewPager) findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabStrip.pageChangeListener = this;
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// Keeps up to six pages on each side of the current one alive, so swiping back across a
		// short tab list does not recreate those fragments.
		viewPager.setOffscreenPageLimit(6);
		viewPager.setPageMargin(0);
		tabStrip.setViewPager(viewPager);
		tabStrip.resetDividerColor();
		tabStrip.setBackgroundResource(R.drawable.title_focus);
		tabStrip.resetTabTextColor();
		tabStrip.setSelectedTextColor(Color.BLACK);
		tabStrip.setIndicatorColor(R.color.blue_nav);
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		tabStrip.setTabTextSize(14);
		tabStrip.hideUnderline();
		// applyDimension converts density-independent units to pixels; at a density of 2.0, 4 dip
		// becomes 8 px and the 6 dip divider padding becomes 12 px, and the int cast drops any
		// fraction.
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		tabStrip.setDividerPadding((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6, dm));
		viewPager.setCurrentItem(position);
		tabStrip.refreshTabText();

		searchButton = (ImageView) findViewById(R.id.search_iv);
		titleBackLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		titleText = (TextView) findViewById(R.id.title_tv);
		titleText.setText(getActivityTitle());
		searchButton.setOnClickListener(this);
		titleBackLayout.setOnClickListener(new ViewPagerBackListener(this));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.search_iv:
			Intent intent = new Intent(this, SearchActivity.class);
			// The subclass's search type is sent as "intent_search_type", so the search screen
			// receives the kind this subclass picked.
			intent.putExtra("intent_search_type", getSearchType());
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
        // Only the selected index is kept; the two scroll callbacks above do nothing.
        this.position = arg0;
	}

}
