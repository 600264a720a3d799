/*
 * Records in AdAwareContext.currentAd the native ad most recently clicked in a list row; errors
 * and load events are ignored.
 */
package com.talsatra.market.adapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.AdAwareContext;

final class NativeAdListener3 implements AdListener {
    final AppFeatureAdapter adapter;

    NativeAdListener3(AppFeatureAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final void onError(Ad ad, AdError error) {
    }

    @Override
    public final void onAdLoaded(Ad ad) {

    }

    @Override
    public final void onAdClicked(Ad ad) {
        // Only NativeAd instances are stored; any other Ad leaves currentAd as it was.
        if (ad != null && ad instanceof NativeAd) {
            AdAwareContext.currentAd = (NativeAd)ad;
        }
    }
}
