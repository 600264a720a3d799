/*
 * Builds a music card from JSON. MusicBean entries from "list" are synced with the download
 * manager, trimmed of finished downloads, mirrored for right-to-left layouts and stored in items.
 * Entries from "adList" are then inserted as AppBean or NativeAd objects at their positions. Only
 * the base card fields travel through a parcel.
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

public class HomeDataMusicCard extends AbstractHomeData {

	public List<Object> items = new ArrayList<Object>();
	
	public HomeDataMusicCard() {
		super();
	}
	
	public HomeDataMusicCard(Parcel s) {
		super(s);
	}
	
	public HomeDataMusicCard(Context context, JSONObject obj) {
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
				// Walks backwards so that removing index i does not shift entries still to be
				// checked. Removal stops once three remain: five songs with indices 4, 1 and 0
				// finished lose 4 and 1 and keep 0.
				for(int i = musicList.size() - 1; i >= 0; --i) {
					if(((DownloadTask)musicList.get(i)).getDownloadStatus() == DownloadTask.STATUS_FINISHED && musicList.size() > 3)
						musicList.remove(i);
				}

				if (DeviceInfo.getInstance(context).isRtl()) {
					Collections.reverse(musicList);
				}
			} catch (JSONException e) {
				// A JSONException ends parsing early; songs parsed so far still reach items,
				// unsynced and unreversed.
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
					// Entries with no position, or with position -1, are skipped.
					if(position == -1)
						continue;
					if (adType == 1) {
						AppBean ad = new AppBean(context, contentArray.getJSONObject(i));
						if (-1 == CommonUtils.compareAppVersion(context, ad.getApkid(), ad.getVersCode())) {
							DownloadManager2.getInstance(context).syncTask(ad);
							// Negative positions other than -1 go to the front and positions past
							// the end append; with 3 items, position 7 gives index 3.
							int adRank = position < 0 ? 0 : Math.min(position, items.size());
							items.add(adRank, ad);
						}
					} else if (adType == 2) {
						NativeAd ad = NativeAdManager.getInstance().getNextAd();
						if (ad != null) {
							int adRank = position < 0 ? 0 : Math.min(position, items.size());
							items.add(adRank, ad);
						} else {
							// With no native ad available, the position is kept in adPositions.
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

	public static final Parcelable.Creator<HomeDataMusicCard> CREATOR = new HomeDataMusicCardCreator();

}
