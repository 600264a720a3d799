/*
 * Shared click handler for the back, forward and refresh buttons. It moves the web view's history
 * or reloads the page, then refreshes the button states through updateNavigationState.
 */
package com.talsatra.market.fragment;

import android.view.View;

import com.talsatra.market.lite.R;

final class NavigationClickListener implements View.OnClickListener {
    final YoutubeFragment fragment;

    NavigationClickListener(YoutubeFragment youtubefragment) {
        fragment = youtubefragment;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // Clicks from any other view return without refreshing the buttons.
            default:
                return;

            case R.id.go_back_layout:
                fragment.webView.goBack();
                fragment.updateNavigationState();
                return;

            case R.id.go_forward_layout:
                fragment.webView.goForward();
                // Going forward marks the video ready and paints the download button blue at once.
                // The following updateNavigationState may reset both if the current URL is not a
                // watch page.
                fragment.videoReady = true;
                fragment.downloadLayout.setBackgroundResource(R.drawable.blue_corner_bg);
                fragment.updateNavigationState();
                return;

            case R.id.refresh_layout:
                fragment.webView.reload();
                // break rather than return, so refresh falls through to the shared
                // updateNavigationState call below.
                break;
        }
        fragment.updateNavigationState();
    }
}
