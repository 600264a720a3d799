/*
 * Delayed task that binds a native ad's click tracking to a page's photo view. The ad is first
 * unregistered from any earlier view, and any Throwable is logged instead of propagating.
 */
package com.talsatra.market.activity;

import com.facebook.ads.NativeAd;
import com.talsatra.market.util.TraceUtil;
import uk.co.senab.photoview.PhotoView;

final class RegisterAdViewRunnable implements Runnable {

    final PictureDetailPagerAdapter adapter;
    final NativeAd ad;
    final PhotoView photoView;

    RegisterAdViewRunnable(PictureDetailPagerAdapter adapter, NativeAd ad, PhotoView photoView) {
        this.adapter = adapter;
        this.ad = ad;
        this.photoView = photoView;
    }

    @Override
    public final void run() {
        try {
            ad.unregisterView();
            ad.registerViewForInteraction(photoView);
        } catch (Throwable e) {
            TraceUtil.printError(e);
        }
    }
}
