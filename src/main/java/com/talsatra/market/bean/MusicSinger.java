/*
 * Same shape as MusicAlbum without an id: built from JSON and parcelled through
 * MusicSingerCreator.
 */
package com.talsatra.market.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A singer of the singer chart, search results and singer cards: name, avatar URL and audience
 * count (shown as sent). Missing keys give empty strings.
 */
public class MusicSinger implements Parcelable
{
	public static final Parcelable.Creator<MusicSinger> CREATOR = new MusicSingerCreator();

	private String name;
	private String imgPath;
	private String audienceNum;

	public MusicSinger(Context context, JSONObject jsonObject)
	{
		// optString yields "" for a missing key, so this constructor leaves no field null.
		name = jsonObject.optString("name");
		imgPath = jsonObject.optString("imgPath");
		audienceNum = jsonObject.optString("audienceNum");
	}

	MusicSinger(Parcel src)
	{
		// Reads name, imgPath and audienceNum in the order writeToParcel writes them.
		name = src.readString();
		imgPath = src.readString();
		audienceNum = src.readString();
	}

	public String getName()
	{
		return name;
	}

	public String getImgPath()
	{
		return imgPath;
	}

	public String getAudienceNum()
	{
		return audienceNum;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(name);
		dest.writeString(imgPath);
		dest.writeString(audienceNum);
	}
}
