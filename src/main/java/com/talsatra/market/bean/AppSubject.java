/*
 * Represents a subject: a titled group of apps with a picture and a description, parsed from JSON
 * or restored from a Parcel. During parsing each entry of "data" becomes an AppBean. Only beans
 * for which CommonUtils.compareAppVersion returns -1 are kept in data.
 */
package com.talsatra.market.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talsatra.market.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSubject implements Parcelable {

	public int id;
	
	public String title;
	
	public String picturePath;

	public String description;

	public List<AppBean> data = new ArrayList<AppBean>();
	/**
	 * Starts at -1; in this class it changes only through the Parcel round trip.
	 */
	public int pushId = -1; 

	public static final Creator<AppSubject> CREATOR = new AppSubjectCreator();

	public AppSubject(){}
	
	public AppSubject(Parcel in) {
		id = in.readInt();
		title = in.readString();
		picturePath = in.readString();
		description = in.readString();
		// data is already an empty list here, so readList appends the AppBeans that writeToParcel
		// stored with writeList.
		in.readList(data, AppBean.class.getClassLoader());
		pushId = in.readInt();
	}

	public AppSubject(Context context, JSONObject object) {
		id = object.optInt("id", 0);
		title = object.optString("title");
		picturePath = object.optString("picturePath");
		description = object.optString("description");
		JSONArray dataItems = object.optJSONArray("data");
		try {
			JSONObject dataItem = null;
			AppBean bean = null;
			// A missing "data" array skips the loop and leaves data empty.
			for(int i = 0; dataItems != null && i < dataItems.length(); i++){
				dataItem = dataItems.getJSONObject(i);
				bean = new AppBean(context, dataItem);
				if(-1 == CommonUtils.compareAppVersion(context, bean.getApkid(), bean.getVersCode())){
					data.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(picturePath);
		dest.writeString(description);
		dest.writeList(data);
		dest.writeInt(pushId);
	}
}
