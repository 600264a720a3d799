/*
 * Listens to the native ads in FeatureListAdapter: load and error events are ignored, and a click
 * stores the clicked NativeAd in AdAwareContext.currentAd.
 */
package com.talsatra.market.adapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.AdAwareContext;

final class NativeAdListener2 implements AdListener {

	final FeatureListAdapter adapter;
	
	NativeAdListener2(FeatureListAdapter featureListAdapter) {
		adapter = featureListAdapter;
	}

	@Override
	public final void onError(Ad ad, AdError adError) {
	}

	@Override
	public final void onAdLoaded(Ad ad) {
	}

	@Override
	public final void onAdClicked(Ad ad) {
		// remember the clicked ad
		if (ad != null && ad instanceof NativeAd) {
			AdAwareContext.currentAd = (NativeAd) ad;
		}
	}

}
