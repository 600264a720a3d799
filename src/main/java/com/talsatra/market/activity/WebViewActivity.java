/*
 * Shows a web page in a WebView, with the title and URL taken from intent extras. It supplies the
 * base custom-title activity with its layout, title text and view lookups through three overrides.
 */
package com.talsatra.market.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talsatra.market.lite.R;

public class WebViewActivity extends BaseCustomTitleActivity {

	String pageUrl;
	String pageTitle;

	ProgressBar loadingProgressBar;
	LinearLayout loadingLayout;

	WebView webView;

	WebChromeClient chromeClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so pageTitle and pageUrl are already set if the
		// base class asks for the title during its setup.
		if (getIntent() != null) {
			pageTitle = getIntent().getStringExtra("intent_title");
			pageUrl = getIntent().getStringExtra("intent_url");
		}
		super.onCreate(savedInstanceState);
		if ((webView != null) && !TextUtils.isEmpty(pageUrl)) {
			WebSettings settings = webView.getSettings();
			// LOAD_NO_CACHE fetches from the network each time. The user agent keeps the default
			// string and appends " Rong/2.0".
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setUserAgentString(webView.getSettings().getUserAgentString() + " Rong/2.0");

			settings.setSupportZoom(false);
			settings.setPluginState(WebSettings.PluginState.ON);
			settings.setLoadWithOverviewMode(true);
			// JavaScript is on, and the two custom clients below receive page and progress events.
			settings.setJavaScriptEnabled(true);

			webView.setWebViewClient(new WebViewClientImpl(this));
			chromeClient = new WebChromeClientImpl(this);
			webView.setWebChromeClient(chromeClient);

		}
		webView.loadUrl(pageUrl);
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.activity_webview;
	}

	@Override
	protected final String getTitleText() {
		return pageTitle;
	}

	@Override
	protected final void initContent() {
		webView = (WebView) findViewById(R.id.page_webview);
		loadingLayout = (LinearLayout) findViewById(R.id.progressbar_loading_layout);
		loadingProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
	}
}
