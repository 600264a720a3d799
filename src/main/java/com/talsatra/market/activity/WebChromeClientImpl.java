package com.talsatra.market.activity;

import android.view.View;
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
		// The loading bar hides only at 100 and comes back on any
		// lower value, such as a new page starting.
		if (newProgress == 100) {
			activity.loadingLayout.setVisibility(View.GONE);
		} else {
			if (activity.loadingLayout.getVisibility() == View.GONE) {
				activity.loadingLayout.setVisibility(View.VISIBLE);
			}
			activity.loadingProgressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}

	final WebViewActivity activity;
}
