/*
 * Ad listener that stores the last clicked native ad in the static AdAwareContext.currentAd; load
 * and error callbacks do nothing.
 */
package com.talsatra.market.adapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.AdAwareContext;

final class NativeAdClickListener implements AdListener {

	final DownloadListAdapter adapter;

	NativeAdClickListener(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onError(com.facebook.ads.Ad ad, AdError error) {
		// Do nothing.
	}

	@Override
	public final void onAdLoaded(Ad ad) {
		// Do nothing.
	}

	@Override
	public final void onAdClicked(Ad ad) {
		// A null ad, or an ad that is not a NativeAd, leaves currentAd unchanged.
		if (ad != null && ad instanceof NativeAd) {
			AdAwareContext.currentAd = (NativeAd) ad;
		}
	}

}
