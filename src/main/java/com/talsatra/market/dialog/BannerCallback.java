package com.talsatra.market.dialog;

/**
 * BannerCallback.
 */
public interface BannerCallback {
}
