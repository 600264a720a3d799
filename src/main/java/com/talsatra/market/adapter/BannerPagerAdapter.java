/*
 * Serves a fixed list of page views to a ViewPager, binds each page to the native ad with the same
 * index, and drives an AutoScroller over the pager. With four or more pages, getCount reports a
 * hundred times the real count. Every position maps back to a page by remainder, so the pager can
 * keep turning without reaching an end. notifyDataSetChanged hands the new count to the scroller
 * and starts it. release is what stops the scroller and unregisters every ad.
 */
package com.talsatra.market.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.NativeAd;
import com.talsatra.market.account.AutoScroller;
import com.talsatra.market.lite.R;
import com.talsatra.market.view.TouchViewPager;

import java.util.List;

/**
 * Pages of the native-ad banner: page i shows ad i's cover image in center_iv and is registered
 * with the ad for clicks. From four pages on the banner loops (the same page views come round
 * again; the pager keeps at most three pages, so a view is never shown twice) and turns by
 * itself every 5 s.
 */
public final class BannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private final Context context;
	private final List<View> pages;
	private final List<NativeAd> ads;
	private final AutoScroller scroller;

	public BannerPagerAdapter(Context context, TouchViewPager pager, List<View> pages, List<NativeAd> ads) {
		this.context = context;
		this.pages = pages;
		this.ads = ads;
		scroller = new AutoScroller(pager);
	}

	/** Distinct pages, whatever the looping count. */
	public int getPageCount() {
		return pages.size();
	}

	@Override
	public int getCount() {
		// E.g. 4 pages give 400 positions, while 3 pages give 3, so short banners neither loop nor
		// wrap.
		return pages.size() >= 4 ? pages.size() * 100 : pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// E.g. position 6 of a 4-page banner maps to page 2.
		int index = position % pages.size();
		View page = pages.get(index);
		// This covers a page that is still attached when it is asked for again; addView throws for
		// a view that already has a parent.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		// Pages beyond the ad list are shown unbound, with no image load and no click
		// registration.
		if (index < ads.size()) {
			NativeAd ad = ads.get(index);
			ImageView image = (ImageView) page.findViewById(R.id.center_iv);
			// An ad without a cover URL leaves center_iv showing whatever it already shows.
			if (ad.getAdCoverImage() != null && ad.getAdCoverImage().getUrl() != null) {
				Glide.with(context).load(ad.getAdCoverImage().getUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
			}
			// The page is registered again on every instantiation, since the same page can come
			// back at a new position.
			ad.registerViewForInteraction(page);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is removed; the ad registration stays until release.
		container.removeView((View) object);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The scroller gets the looping count, e.g. 400, not the number of distinct pages.
		scroller.setPageCount(getCount());
		// A single page is never turned.
		if (pages.size() >= 2) {
			scroller.start();
		}
	}

	/** Stops the turning and gives the ads their views back. */
	public void release() {
		scroller.stop();
		for (NativeAd ad : ads) {
			ad.unregisterView();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
