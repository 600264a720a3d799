/*
 * Process-wide holder for one preloaded incentivized video ad, created on the first getInstance
 * call; preloading starts only when the stored last-video-ad time is more than a day old.
 */
package com.talsatra.market.account;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;

public class VideoAd{

	private static volatile VideoAd instance;
	AppLovinIncentivizedInterstitial ad;
	public boolean shown = false;

	private VideoAd(Context context){
		long delTime = System.currentTimeMillis() - 
				SharedPrefs.getLong(context, "SETTING_PRE", AppSettings.lastVideoAdTime.key, AppSettings.lastVideoAdTime.value.longValue());
		// 1000*60*60*24 = 86,400,000 ms; for example, a stored time 23 h ago gives 82,800,000, so
		// no ad is created and isReady() stays false.
		if(delTime > 1000 * 60 * 60 * 24){
			ad = AppLovinIncentivizedInterstitial.create(context);
	        ad.setUserIdentifier(DeviceInfo.getInstance(context).getAndroidId());
	        System.out.println("tester video start load");
	        ad.preload(new VideoAdListener(this));
		}
	}

	public static VideoAd getInstance(Context context) {
		if (instance == null) {
			synchronized (VideoAd.class) {
				if (instance == null) {
					// Double-checked with a volatile field; the context from the first call is the
					// one used, and later contexts are ignored.
					instance = new VideoAd(context);
				}
			}
		}
		return instance;
	}
	
	public final boolean isReady(){
		return ad != null && ad.isAdReadyToDisplay() && !shown;
	}
	
	/**
	 * ad is null when no preload happened, so call this only after isReady() returns true.
	 */
	public final void show(Activity context, AppLovinAdDisplayListener listener){
		ad.show(context, null, null, listener);
	}
}
