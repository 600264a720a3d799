/*
 * Card of native ads filled by a FacebookCardLoader on the UI thread, with a transparent
 * background and layout 0.
 */
package com.talsatra.market.homepage.data;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeDataFacebookCard extends AbstractHomeData {
	public List<NativeAd> ads = new ArrayList<NativeAd>();
	
	public HomeDataFacebookCard() {
		super();
		backgroundColor = COLOR_TRANSPARENT;
		layoutType = 0;
	}
	
	/**
	 * The context is cast to Activity, so it must be one.
	 */
	public HomeDataFacebookCard(Context context, JSONObject obj) {
		super(obj);
		layoutType = 0;
		backgroundColor = COLOR_TRANSPARENT;
		((Activity) context).runOnUiThread(
				new FacebookCardLoader(this));
	}

}
