package com.talsatra.market.ads;

/**
 * NativeAdManager calls this from addListener when ads are already loaded and again after each
 * load. One listener can be notified more than once.
 */
public interface AdReadyListener {
    public void onAdReady();
}
