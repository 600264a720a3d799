/*
 * Ad SDK callback that HomeAdapter2 attaches to each native ad it binds. Load and error callbacks
 * do nothing, and a click on a native ad stores that ad in the static AdAwareContext.currentAd.
 */
package com.talsatra.market.adapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.AdAwareContext;

final class AdapterNativeAdListener implements AdListener {
    final HomeAdapter2 holder;

    AdapterNativeAdListener(HomeAdapter2 holder) {
        this.holder = holder;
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
