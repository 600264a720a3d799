/*
 * WebViewClient that watches a WebView's URL loads and reports referrers to a ReferrerTracker.
 * Whenever a URL load is about to be handled, it reads the URL's referrer query parameter and the
 * WebView's String tag, and records them only when both are present. Failed loads stop the page,
 * and every load decision is left to the default WebViewClient behaviour.
 */
package com.talsatra.market.tracking;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsatra.market.util.TraceUtil;

final class ReferrerWebViewClient extends WebViewClient
{
    final ReferrerTracker page;

    ReferrerWebViewClient(ReferrerTracker tracker)
    {
        super();
        page = tracker;
    }

    @Override
    public final void onReceivedError(WebView webview, int i, String s, String s1)
    {
        // Stops loading before the default error handling, so the failed page does not keep
        // loading.
        webview.stopLoading();
        super.onReceivedError(webview, i, s, s1);
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
        TraceUtil.logStop();
    }

    @Override
    public final void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        TraceUtil.logStop();
        // Passes the URL's "referrer" parameter together with the view's tag to the tracker
        try
        {
            // getQueryParameter throws for opaque URIs such as mailto: links; the catch below
            // prints that error and the load continues.
            String referrer = Uri.parse(s).getQueryParameter("referrer");
            // A tag that is not a String makes this cast throw, and the catch handles that too.
            String tag = (String)webview.getTag();
            if(referrer != null && tag != null)
            {
                TraceUtil.logStop();
                page.recordReferrer(tag, referrer);
                TraceUtil.logStop();
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // Returns the default decision, so recording a referrer never changes whether the WebView
        // loads the URL.
        return super.shouldOverrideUrlLoading(webview, s);
    }
}
