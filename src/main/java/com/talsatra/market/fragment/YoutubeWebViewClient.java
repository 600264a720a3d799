/*
 * Web view client for the YouTube page. It shows a no-network panel with a retry action on
 * connection errors. It toggles the loading layout while the mobile home page starts and finishes.
 * It feeds history updates into the fragment's videoId and currentPageUrl, and records each
 * overridden URL as the current page before loading it.
 */
package com.talsatra.market.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatra.market.lite.R;
import com.talsatra.market.util.NetworkUtils2;
import com.talsatra.market.util.TraceUtil;

final class YoutubeWebViewClient extends WebViewClient {

    final YoutubeFragment fragment;

    YoutubeWebViewClient(YoutubeFragment youtubefragment) {
        fragment = youtubefragment;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only host-lookup, timeout and connect errors switch to the no-network panel; other
        // errors leave the page as it is.
        if(errorCode==WebViewClient.ERROR_HOST_LOOKUP||errorCode==WebViewClient.ERROR_TIMEOUT||errorCode==WebViewClient.ERROR_CONNECT){
            // The panel's views are looked up on each error and stored on the fragment.
            fragment.settingOrRefreshView = ((TextView) fragment.noNetLayout.findViewById(R.id.setting_or_refresh));
            fragment.noNetTipView = ((TextView) fragment.noNetLayout.findViewById(R.id.nonet_textView_tip));
            fragment.noNetImg = ((ImageView) fragment.noNetLayout.findViewById(R.id.nonet_img));
            Activity activity = fragment.getHostActivity();
            if (activity != null) {
                    // The device's network state picks the message and image: no network at all,
                    // or connected but the load failed.
                    if (!NetworkUtils2.isNetworkAvailable(activity)) {
                        fragment.noNetTipView.setText(R.string.no_net_display);
                        fragment.noNetImg.setBackgroundResource(R.drawable.no_net);
                    } else {
                        fragment.noNetTipView.setText(R.string.data_load_fail);
                        fragment.noNetImg.setBackgroundResource(R.drawable.no_net_notok);
                    }
                // A new RetryClickListener is set on each error, replacing the previous one.
                fragment.settingOrRefreshView.setOnClickListener(new RetryClickListener(fragment,activity));

                // The web view is hidden and refresh is disabled and dimmed (alpha 125) while the
                // panel is shown.
                if (fragment.webView != null) {
                    fragment.webView.setVisibility(View.GONE);
                    fragment.refreshLayout.setEnabled(false);
                    fragment.refreshImg.getBackground().setAlpha(125);
                }
                fragment.noNetLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onPageFinished(WebView view, String webViewUrl) {
        super.onPageFinished(view, webViewUrl);
        try {

                if (!TextUtils.isEmpty(webViewUrl)) {
                    // Only the two mobile home URLs, compared exactly, swap the full loading
                    // layout back to the web view progress layout. Other pages leave both layouts
                    // unchanged.
                    if ("http://m.youtube.com/".equals(webViewUrl) || "http://m.youtube.com/home".equals(webViewUrl)) {
                        fragment.webviewProgressLayout.setVisibility(View.VISIBLE);
                        fragment.loadingLayout.setVisibility(View.GONE);

                    }
                }


        } catch (Exception e) {
            TraceUtil.logFallback();
        }
    }

    @Override
    public final void onPageStarted(WebView view, String webViewUrl, Bitmap bitmap)
    {
        if(!TextUtils.isEmpty(webViewUrl))
        {
            // Starting the mobile home page shows the full loading layout in place of the progress
            // layout; onPageFinished reverses this.
            if("http://m.youtube.com/".equals(webViewUrl)||"http://m.youtube.com/home".equals(webViewUrl))
            {
                fragment.webviewProgressLayout.setVisibility(View.GONE);
                fragment.loadingLayout.setVisibility(View.VISIBLE);
            }
        }
        super.onPageStarted(view, webViewUrl, bitmap);

    }

    @Override
    public final void doUpdateVisitedHistory(WebView webview, String s, boolean flag)
    {
        // This follows the same rule as WebPageCallback: videoId always gets the fresh result, but
        // currentPageUrl changes only when the id is non-empty. The super call is skipped when the
        // web view is null or the URL is empty.
        if(fragment.webView != null && !TextUtils.isEmpty(s))
        {
            String s1 = fragment.webView.getUrl();
            try{
                fragment.videoId = fragment.urlParser.getVideoId(s1);
                if(!TextUtils.equals(fragment.videoId, ""))
                {
                    fragment.currentPageUrl = s1;
                }
                fragment.updateNavigationState();
            }catch(Exception e)
            {
                TraceUtil.logFallback();
            }
            super.doUpdateVisitedHistory(webview, s, flag);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        // The URL is recorded as currentPageUrl before any video check, so a download tap can then
        // see a non-null URL for any navigated page. The client loads it itself and still returns
        // the default result from super.
        fragment.currentPageUrl = s;
        webview.loadUrl(s);
        return super.shouldOverrideUrlLoading(webview, s);
    }
}
