/*
 * Listens to the banner created by AppListFragment.loadBannerAd. A failed ad hides the ad view, a
 * loaded ad makes the banner container visible, and clicks are ignored.
 */
package com.talsatra.market.fragment;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

final class BannerAdListener implements AdListener {
	final AppListFragment parent;

	BannerAdListener(AppListFragment parent) {
		this.parent = parent;
	}

	@Override
	public final void onError(Ad ad, AdError error) {
		parent.adView.setVisibility(View.GONE);
	}

	@Override
	public final void onAdLoaded(Ad ad) {
		parent.bannerLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAdClicked(Ad ad) {
	}
}
