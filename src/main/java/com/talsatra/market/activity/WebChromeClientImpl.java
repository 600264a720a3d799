package com.talsatra.market.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebChromeClientImpl extends WebChromeClient
{
	WebChromeClientImpl(WebViewActivity webViewActivity) {
		this.activity = webViewActivity;
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		activity.titleView.setText(title);
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// 8 is GONE and 0 is VISIBLE. The loading bar hides only at 100 and comes back on any
		// lower value, such as a new page starting.
		if (newProgress == 100) {
			activity.loadingLayout.setVisibility(8);
		} else {
			if (activity.loadingLayout.getVisibility() == 8) {
				activity.loadingLayout.setVisibility(0);
			}
			activity.loadingProgressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}

	final WebViewActivity activity;
}
