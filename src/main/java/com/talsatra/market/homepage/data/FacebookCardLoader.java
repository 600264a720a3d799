package com.talsatra.market.homepage.data;

import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.NativeAdManager;

final class FacebookCardLoader implements Runnable {
	final HomeDataFacebookCard card;
	
	FacebookCardLoader(HomeDataFacebookCard card) {
		this.card = card;
	}

	@Override
	public final void run() {
		// Takes up to five ads; a slot with no native ad ready is left out.
		for (int i = 0; i < 5; i++) {
			NativeAd ad = NativeAdManager.getInstance().getNextAd();
			if (ad != null) {
				card.ads.add(ad);
			}
		}
	}
}
