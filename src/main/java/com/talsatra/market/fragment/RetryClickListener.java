/*
 * Handles the retry button on the no-network screen: when a network is available, it shows and
 * reloads the web view and hides the no-network layout.
 */
package com.talsatra.market.fragment;

import android.app.Activity;
import android.view.View;

import com.talsatra.market.util.NetworkUtils2;

final class RetryClickListener implements View.OnClickListener {
  final YoutubeFragment fragment;
  
  final Activity activity;
  
  RetryClickListener(YoutubeFragment paramYoutubeFragment, Activity paramActivity) {
    this.fragment = paramYoutubeFragment;
    this.activity = paramActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    // Without a network, the tap does nothing and the no-network layout stays in place.
    if (this.fragment.webView != null && NetworkUtils2.isNetworkAvailable(this.activity)) {
      this.fragment.webView.setVisibility(View.VISIBLE);
      this.fragment.webView.reload();
      // Re-enables refreshLayout; alpha 255 then returns the refresh image background to full
      // opacity.
      this.fragment.refreshLayout.setEnabled(true);
      (this.fragment.refreshImg.getBackground()).setAlpha(255);
      this.fragment.noNetLayout.setVisibility(View.GONE);
    } 
  }
}
