/*
 * Listens to a native ad shown in a grid row's left cell; when that ad is clicked it is stored in
 * AdAwareContext.currentAd, while load and error events are ignored.
 */
package com.talsatra.market.adapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.AdAwareContext;

final class WallpaperLeftAdListener implements AdListener {

	private final WallpaperGridAdapter adapter;

	WallpaperLeftAdListener(WallpaperGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onError(Ad ad, AdError adError) {
	}

	@Override
	public void onAdLoaded(Ad ad) {
	}

	@Override
	public void onAdClicked(Ad ad) {
		if (ad != null && ad instanceof NativeAd) {
			AdAwareContext.currentAd = (NativeAd) ad;
		}
	}
}
