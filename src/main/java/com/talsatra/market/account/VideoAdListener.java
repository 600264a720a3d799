/*
 * Preload callback for VideoAd that only prints the result; VideoAd reads readiness from the ad
 * itself in isReady(), not from here.
 */
package com.talsatra.market.account;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

final class VideoAdListener implements AppLovinAdLoadListener {
	final VideoAd owner;
	
	VideoAdListener(VideoAd videoAd) {
		owner = videoAd;
	}

	@Override
	public final void adReceived(AppLovinAd ad) {
		System.out.println("tester video receive=" + ad);
	}
	
	@Override
	public final void failedToReceiveAd(int errorCode) {
		System.out.println("tester video error=" + errorCode);
	}
}
