/*
 * Builds the top-music card from JSON. Songs from "list" are synced with the download manager,
 * pruned of finished downloads while more than three remain, reversed for right-to-left layouts
 * and added to items. Ads from "adList" are then inserted by position as AppBean or NativeAd
 * objects. A parcel carries only the base card fields.
 */
package com.talsatra.market.homepage.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataMusicTopCard extends AbstractHomeData {

	public List<Object> items = new ArrayList<Object>();
	
	public HomeDataMusicTopCard() {
		super();
	}
	
	public HomeDataMusicTopCard(Parcel s) {
		super(s);
	}
	
	public HomeDataMusicTopCard(Context context, JSONObject obj) {
		super(obj);
		//read music
		JSONArray jsonMusicList = obj.optJSONArray("list");
		List<MusicBean> musicList = new ArrayList<MusicBean>();
		if (jsonMusicList != null && jsonMusicList.length() > 0) {
			try {
				for (int i = 0; i < jsonMusicList.length(); i++) {
					MusicBean singleMusic = new MusicBean(context, jsonMusicList.getJSONObject(i));
					musicList.add(singleMusic);
				}
				DownloadManager2.getInstance(context).syncTasks(musicList);
				// Iterates from the end so removals never skip an entry. The size check ends
				// pruning at three songs; four songs all finished lose only index 3.
				for(int i = musicList.size() - 1; i >= 0; --i) {
					if(((DownloadTask)musicList.get(i)).getDownloadStatus() == DownloadTask.STATUS_FINISHED && musicList.size() > 3)
						musicList.remove(i);
				}

				if (DeviceInfo.getInstance(context).isRtl()) {
					Collections.reverse(musicList);
				}
			} catch (JSONException e) {
				// On a malformed entry the loop stops; earlier songs are still added to items, but
				// without syncing or reversal.
				TraceUtil.logFallback();
			}
		}
		items.addAll(musicList);
		//read ad
		JSONArray contentArray = obj.optJSONArray("adList");
		if (contentArray != null && contentArray.length() > 0) {
			try {
				for (int i = 0; i < contentArray.length(); i++) {

					JSONObject content = contentArray.getJSONObject(i);
					int adType = content.optInt("adType", -1);
					int position = content.optInt("position", -1);
					// An ad without a position, or with -1, is ignored.
					if(position == -1)
						continue;
					if (adType == 1) {
						AppBean ad = new AppBean(context, contentArray.getJSONObject(i));
						if (-1 == CommonUtils.compareAppVersion(context, ad.getApkid(), ad.getVersCode())) {
							DownloadManager2.getInstance(context).syncTask(ad);
							// Clamps the insert index to the range 0 to items.size(); with 2
							// songs, position 6 appends at index 2 and position -4 inserts at 0.
							int adRank = position < 0 ? 0 : Math.min(position, items.size());
							items.add(adRank, ad);
						}
					} else if (adType == 2) {
						NativeAd ad = NativeAdManager.getInstance().getNextAd();
						if (ad != null) {
							int adRank = position < 0 ? 0 : Math.min(position, items.size());
							items.add(adRank, ad);
						} else {
							// Without a native ad to show, the requested position is remembered in
							// adPositions.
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

	public static final Parcelable.Creator<HomeDataMusicTopCard> CREATOR = new HomeDataMusicTopCardCreator();
}
