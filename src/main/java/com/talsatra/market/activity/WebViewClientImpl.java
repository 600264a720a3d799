/*
 * WebView client for WebViewActivity. It keeps the default handling for errors and page starts and
 * moves focus to the WebView once a page finishes. Each requested URL is loaded in the same view
 * before the superclass decision is returned.
 */
package com.talsatra.market.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewClientImpl extends WebViewClient
{
	WebViewClientImpl(WebViewActivity webViewActivity) {
		this.activity = webViewActivity;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Giving the WebView focus lets the finished page take key input, such as typing into form
		// fields.
		view.requestFocus();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return super.shouldOverrideUrlLoading(view, url);
	}

	final WebViewActivity activity;
}
