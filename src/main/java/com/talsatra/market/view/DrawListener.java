/*
 * Declares onDrawn, a no-argument callback that YouTuBeWebView invokes after each of its draws.
 */
package com.talsatra.market.view;

public interface DrawListener {
	void onDrawn();
}
