/*
 * Reacts to banner ad callbacks by changing the visibility of the fragment's ad views; ad clicks
 * are ignored.
 */
package com.talsatra.market.fragment;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

final class AdEventListener implements AdListener {
  final YoutubeFragment fragment;
  
  AdEventListener(YoutubeFragment paramYoutubeFragment) {
    this.fragment = paramYoutubeFragment;
  }
  
  @Override
  public final void onAdClicked(Ad paramAd) {}
  
  @Override
  public final void onError(Ad paramAd, AdError paramAdError) {
    // A failed load sets the ad view to GONE, so it takes no space in the layout.
    this.fragment.adView.setVisibility(View.GONE);
  }
  
  @Override
  public final void onAdLoaded(Ad paramAd) {
    this.fragment.bannerLayout.setVisibility(View.VISIBLE);
  }
}
