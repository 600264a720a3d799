/*
 * Draw listener on the web view that re-reads the current URL after each draw, so the video id and
 * the button states follow in-page navigation.
 */
package com.talsatra.market.fragment;

import android.text.TextUtils;

import com.talsatra.market.view.DrawListener;

final class WebPageCallback implements DrawListener
{

    final YoutubeFragment fragment;

    WebPageCallback(YoutubeFragment youtubefragment)
    {
        fragment = youtubefragment;
    }

    @Override
    public final void onDrawn()
    {
        String url = fragment.webView.getUrl();
        if(url != null)
        {
            // videoId is overwritten even when it comes back empty. currentPageUrl changes only
            // for a non-empty id, so it keeps the last page that had one.
            fragment.videoId = fragment.urlParser.getVideoId(url);
            if (!TextUtils.equals(fragment.videoId, ""))
            {
                fragment.currentPageUrl = url;
            }
            fragment.updateNavigationState();
        }
    }
}
