/*
 * Ad callback that ignores load and error events. When a native ad is clicked, it stores that ad
 * in the static AdAwareContext.currentAd, replacing any earlier one.
 */
package com.talsatra.market.adapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.AdAwareContext;

final class MusicAdListener implements AdListener {
    final HomeMusicAdapter owner;

    MusicAdListener(HomeMusicAdapter owner) {
        this.owner = owner;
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
            AdAwareContext.currentAd = (NativeAd)ad;
        }
    }
}
