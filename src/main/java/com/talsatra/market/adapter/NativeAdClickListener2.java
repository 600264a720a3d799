/*
 * Ad SDK callback tied to a HomeHorizontalAdapter. Load and error events are ignored, and when a
 * native ad is clicked it is saved in the static AdAwareContext.currentAd, replacing any ad stored
 * there earlier.
 */
package com.talsatra.market.adapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.AdAwareContext;

final class NativeAdClickListener2 implements AdListener {
    final HomeHorizontalAdapter homeHorizontalAdapter;

    NativeAdClickListener2(HomeHorizontalAdapter adapter) {
        homeHorizontalAdapter = adapter;
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
    }

    @Override
    public final void onAdLoaded(Ad ad) {
    }

    @Override
    public final void onAdClicked(Ad ad) {

        if (ad != null && ad instanceof NativeAd) {
            AdAwareContext.currentAd = (NativeAd) ad;
        }
    }
}
