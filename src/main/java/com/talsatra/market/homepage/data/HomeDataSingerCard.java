/*
 * Builds a singer card from JSON. Each "list" entry becomes a MusicSinger added straight to items,
 * the list is reversed for right-to-left layouts, and "adList" entries are spliced in at their
 * positions. No download syncing or pruning applies to singers.
 */
package com.talsatra.market.homepage.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicSinger;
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

public class HomeDataSingerCard extends AbstractHomeData {

	public List<Object> items = new ArrayList<Object>();
	
	public HomeDataSingerCard() {
		super();
	}
	
	public HomeDataSingerCard(Parcel s) {
		super(s);
	}

	public HomeDataSingerCard(Context context, JSONObject obj) {
		super(obj);
		JSONArray array = obj.optJSONArray("list");
		if (array != null && array.length() > 0) {
			try {
				for (int i = 0; i < array.length(); i++) {
					MusicSinger music = new MusicSinger(context, array.getJSONObject(i));
					// Items are added directly, so singers parsed before a JSONException stay in
					// items while the reversal is skipped.
					items.add(music);
				}

				// Reversed before ads go in, so ad positions index the mirrored order.
				if (DeviceInfo.getInstance(context).isRtl()) {
					Collections.reverse(items);
				}

			} catch (JSONException e) {
				TraceUtil.logFallback();
			}
		}
		JSONArray contentArray = obj.optJSONArray("adList");
		if (contentArray != null && contentArray.length() > 0) {

			try {
				for (int i = 0; i < contentArray.length(); i++) {

					JSONObject content = contentArray.getJSONObject(i);
					int adType = content.optInt("adType", -1);
					int position = content.optInt("position", -1);
					// Ads without a position, or with -1, are skipped.
					if(position == -1)
						continue;
					if (adType == 1) {
						AppBean ad = new AppBean(context, contentArray.getJSONObject(i));
						if (-1 == CommonUtils.compareAppVersion(context, ad.getApkid(), ad.getVersCode())) {
							DownloadManager2.getInstance(context).syncTask(ad);
							// With 2 singers, position 5 appends at index 2, and a negative
							// position other than -1 inserts at 0.
							int adRank = position < 0 ? 0 : Math.min(position, items.size());
							items.add(adRank, ad);
						}
					} else if (adType == 2) {
						NativeAd ad = NativeAdManager.getInstance().getNextAd();
						if (ad != null) {
							int adRank = position < 0 ? 0 : Math.min(position, items.size());
							items.add(adRank, ad);
						} else {
							// When no native ad is ready, the slot is recorded in adPositions.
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

	public static final Parcelable.Creator<HomeDataSingerCard> CREATOR = new HomeDataSingerCardCreator();
}
