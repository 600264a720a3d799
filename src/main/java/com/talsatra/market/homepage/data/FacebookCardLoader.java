package com.talsatra.market.homepage.data;

import com.talsatra.market.ads.NativeAdManager;

final class FacebookCardLoader implements Runnable {
	final HomeDataFacebookCard card;
	
	FacebookCardLoader(HomeDataFacebookCard card) {
		this.card = card;
	}

	@Override
	public final void run() {
		// Always adds five entries. Any of them can be null when no native ad is ready.
		for (int i = 0; i < 5; i++) {
			card.ads.add(NativeAdManager.getInstance()
					.getNextAd());
		}
	}
}
