/*
 * Sets AppDetailFragment.bannerOffset once after the banner's first layout: it removes itself,
 * then stores minus (measured banner height minus title bar height).
 */
package com.talsatra.market.fragment;

import android.view.ViewTreeObserver;

final class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AppDetailFragment owner;

    BannerLayoutListener(AppDetailFragment owner) {
        this.owner = owner;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout() {
        owner.bannerImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        owner.bannerOffset = -(owner.bannerImage.getMeasuredHeight() - owner.titleBarHeight);
    }
}
