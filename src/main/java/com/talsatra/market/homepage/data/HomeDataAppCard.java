/*
 * Builds an app card from JSON. After the base constructor reads the card fields, apps from "list"
 * are filtered, synced with the download manager and mirrored for right-to-left layouts. Entries
 * from "adList" are then spliced into items at their positions. Only the base fields pass through
 * a parcel.
 */
package com.talsatra.market.homepage.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataAppCard extends AbstractHomeData {

	/**
	 * Mixes AppBean and NativeAd objects in display order.
	 */
	public List<Object> items = new ArrayList<Object>();
	
	public HomeDataAppCard() {
	}

	public HomeDataAppCard(Parcel s) {
		super(s);
	}

	public HomeDataAppCard(Context context, JSONObject obj) {
		super(obj);
		// When the title equals "Cracked Game", free ad apps here and in adList get a fixed
		// struck-through third price.
		boolean isSops= TextUtils.equals("Cracked Game", title);
		//read app
		JSONArray jsonAppList = obj.optJSONArray("list");
		List<AppBean> rankingApps = new ArrayList<AppBean>();
		if (jsonAppList != null && jsonAppList.length() > 0) {
			try {
				for (int i = 0; i < jsonAppList.length(); i++) {
					AppBean singleApp = new AppBean(context, jsonAppList.getJSONObject(i));
					//free ad apps get a struck-through price
					if(isSops && singleApp.getIsAd()==1 && !singleApp.isCharge()) {
						singleApp.setThirdPrice("$3.14");
						final Spannable textWithStrikethrough = new SpannableString(singleApp.getThirdPrice());
						textWithStrikethrough.setSpan(new StrikethroughSpan(), 0, singleApp.getThirdPrice().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						singleApp.setThirdPriceSpan(textWithStrikethrough);
					}
					// An app is kept only when compareAppVersion returns -1 for its id and version
					// code.
					if (-1 == CommonUtils.compareAppVersion(context, singleApp.getApkid(), singleApp.getVersCode())) {
						rankingApps.add(singleApp);
					}
				}
				
				// A JSONException mid-loop skips this sync and the reversal, yet the apps parsed
				// so far still reach items.
				DownloadManager2.getInstance(context).syncTasks(rankingApps);
				if (DeviceInfo.getInstance(context).isRtl()) {
					// Reversing before ads are placed makes ad positions count from the start of
					// the mirrored list.
					Collections.reverse(rankingApps);
				}
			} catch (JSONException e) {
				TraceUtil.logFallback();
			}
		}
		items.addAll(rankingApps);
		JSONArray contentArray = obj.optJSONArray("adList");
		if (contentArray != null && contentArray.length() > 0) {
			try {
				for (int i = 0; i < contentArray.length(); i++) {

					JSONObject content = contentArray.getJSONObject(i);
					int adType = content.optInt("adType", -1);
					int position = content.optInt("position", -1);
					// An entry with no position, or with -1, is dropped.
					if(position == -1)
						continue;
					if (adType == 1) {
						AppBean ad = new AppBean(context, contentArray.getJSONObject(i));
						if(isSops && ad.getIsAd()==1 && !ad.isCharge()) {
							ad.setThirdPrice("$3.14");
							final Spannable textWithStrikethrough = new SpannableString(ad.getThirdPrice());
							textWithStrikethrough.setSpan(new StrikethroughSpan(), 0, ad.getThirdPrice().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							ad.setThirdPriceSpan(textWithStrikethrough);
						}
						if (-1 == CommonUtils.compareAppVersion(context, ad.getApkid(), ad.getVersCode())) {
							DownloadManager2.getInstance(context).syncTask(ad);
							// Other negative positions go to the front and positions past the end
							// append; with 4 apps, position 9 gives index 4. Each insert shifts
							// the ads placed after it.
							int adRank = position < 0 ? 0 : Math.min(position, items.size());
							items.add(adRank, ad);
						}
					} else if (adType == 2) {
						NativeAd ad = NativeAdManager.getInstance().getNextAd();
						if (ad != null) {
							int adRank = position < 0 ? 0 : Math.min(position, items.size());
							items.add(adRank, ad);
						} else {
							// With no native ad ready, the position is stored in adPositions
							// instead.
							adPositions.add(position);
						}
					}
				}

			} catch (JSONException e) {
				TraceUtil.logFallback();
			}
		}
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	public static final Parcelable.Creator<HomeDataAppCard> CREATOR = new HomeDataAppCardCreator();

}
