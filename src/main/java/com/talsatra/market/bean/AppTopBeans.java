/*
 * Builds a named, typed list of AppBeans from the JSON "list" array. Only beans for which
 * CommonUtils.compareAppVersion returns -1 are kept, and the resulting list is passed to
 * DownloadManager2.syncTasks.
 */
package com.talsatra.market.bean;

import android.content.Context;

import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppTopBeans {
	
	public List<AppBean> beanList = new ArrayList<AppBean>();
	public String name;
	public String type;
	

	public AppTopBeans(Context context, JSONObject object) {
		JSONArray array = object.optJSONArray("list");
		// A missing "list" gives length 0, so the loop is skipped and an empty list is synced.
		int length = array == null ? 0 : array.length();
		JSONObject obj;
		AppBean bean;
		this.name = object.optString("name");
		this.type = object.optString("type");
		for(int i = 0; i < length; i ++){
			obj = array.optJSONObject(i);
			bean = new AppBean(context, obj);
			if(-1 == CommonUtils.compareAppVersion(context, bean.getApkid(), bean.getVersCode())){
				beanList.add(bean);
			}
		}
		DownloadManager2.getInstance(context).syncTasks(beanList);
	}

}
