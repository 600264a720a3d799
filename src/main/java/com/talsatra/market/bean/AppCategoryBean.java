/*
 * Holds a category (two codes, a name and a picture path) read from a JSON object or from a
 * Parcel. writeToParcel writes the four fields in the same order the Parcel constructor reads
 * them.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AppCategoryBean implements Parcelable {

	public int mtcode;
	public int tcode;
	public String tname;
	public String picPath;

	public static final Creator<AppCategoryBean> CREATOR = new AppCategoryBeanCreator();

	public AppCategoryBean(Parcel in) {
		mtcode = in.readInt();
		tcode = in.readInt();
		tname = in.readString();
		picPath = in.readString();
	}
	
	/**
	 * Missing keys give 0 for the codes and an empty string for the texts.
	 */
	public AppCategoryBean(JSONObject object) {
		mtcode = object.optInt("mtcode");
		tcode = object.optInt("tcode");
		tname = object.optString("tname");
		picPath = object.optString("picPath");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mtcode);
		dest.writeInt(tcode);
		dest.writeString(tname);
		dest.writeString(picPath);
	}
}
