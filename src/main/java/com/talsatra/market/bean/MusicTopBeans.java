/*
 * Builds a song ranking from JSON: its name, type and the songs in its "list" array, each made
 * through the MusicBean JSON constructor. When the list is built, it is passed to
 * DownloadManager2.syncTasks for this context.
 */
package com.talsatra.market.bean;

import android.content.Context;

import com.talsatra.market.download.DownloadManager2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌曲排行榜
 */
public class MusicTopBeans {
	
	public String name; // 排行榜名字
	
	public String type; // 排行类型
	
	public List<MusicBean> beanList = new ArrayList<MusicBean>();

	public MusicTopBeans(Context context, JSONObject jsonObject){
		JSONArray mJsonArray = jsonObject.optJSONArray("list");
		// A missing "list" gives zero length, so the loop runs no times and beanList stays empty.
		int len = mJsonArray == null ? 0 : mJsonArray.length();
		name = jsonObject.optString("name");
		type = jsonObject.optString("type");
		for(int i=0;i<len;i++){
			JSONObject data = mJsonArray.optJSONObject(i);
			MusicBean musicBean = new MusicBean(context, data);
			beanList.add(musicBean);
		}
		// This runs after every entry has been added, so syncTasks receives the complete list.
		DownloadManager2.getInstance(context).syncTasks(beanList);
	}
}
