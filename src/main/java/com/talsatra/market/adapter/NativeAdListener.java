/*
 * Listener attached to each home ad tile. Only clicks have an effect: the clicked native ad is
 * recorded in AdAwareContext.currentAd.
 */
package com.talsatra.market.adapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.AdAwareContext;

final class NativeAdListener implements AdListener {
    final HomeAdapter adapter;

    NativeAdListener(HomeAdapter homeAdapter) {
        adapter = homeAdapter;
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Ad error callback
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ad loaded callback
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ads that are not NativeAd leave currentAd unchanged.
        if (ad != null && ad instanceof NativeAd) {
            AdAwareContext.currentAd = (NativeAd) ad;
        }
    }
}
