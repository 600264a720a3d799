/*
 * Groups a list of songs under a subject with an id, title, picture and description. Songs are
 * built one by one from the JSON "data" array through the MusicBean JSON constructor, and the
 * group crosses processes as a Parcelable whose write and read orders match.
 */
package com.talsatra.market.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicSubject implements Parcelable {

	public static final Parcelable.Creator<MusicSubject> CREATOR = new MusicSubjectCreator();

	public int id;
	public String title;
	public String picturePath;
	public String description;
	/**
	 * Defaults to -1; the JSON constructor never reads it, so only the Parcel path or direct
	 * assignment changes it.
	 */
	public int pushId = -1;
	public List<MusicBean> data = new ArrayList<MusicBean>();
	
	public MusicSubject(){
	}
	
	/**
	 * The scan stops at the first entry that is not a JSON object, keeping the songs added before
	 * it; a missing "data" array leaves the list empty.
	 */
	public MusicSubject(Context context, JSONObject jsonObject){
		id = jsonObject.optInt("id", 0);
		title = jsonObject.optString("title");
		picturePath = jsonObject.optString("picturePath");
		description = jsonObject.optString("description");
		JSONArray dataJsonArray = jsonObject.optJSONArray("data");
		try {
			for(int i = 0; dataJsonArray != null && i < dataJsonArray.length();i++){
				JSONObject jsonObj = dataJsonArray.getJSONObject(i);
				data.add(new MusicBean(context, jsonObj));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public MusicSubject(Parcel src) {
		id = src.readInt();
		title = src.readString();
		picturePath = src.readString();
		description = src.readString();
		// Appends into the already-empty list, in the same position writeToParcel uses for
		// writeList.
		src.readList(data, AppBean.class.getClassLoader());
		pushId = src.readInt();
	}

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
