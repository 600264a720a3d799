/*
 * Facebook ad listener attached to the ad pages of the picture pager. Load and error events are
 * ignored. A click on a NativeAd stores that ad in the static AdAwareContext.currentAd field, and
 * other ad types leave the field unchanged.
 */
package com.talsatra.market.activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.AdAwareContext;

final class AdClickListener implements AdListener {

    final PictureDetailPagerAdapter adapter;

    AdClickListener(PictureDetailPagerAdapter adapter) {
        this.adapter = adapter;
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
