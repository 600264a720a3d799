/*
 * Builds an album from one JSON object and carries it between components as a Parcelable.
 * MusicAlbumCreator creates albums through the Parcel constructor.
 */
package com.talsatra.market.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An album of the album chart, a singer's albums and album cards: id (for its song list), name,
 * cover URL and play count (shown as sent). Missing keys give 0 or empty strings.
 */
public class MusicAlbum implements Parcelable
{
	public static final Parcelable.Creator<MusicAlbum> CREATOR = new MusicAlbumCreator();

	private int id;
	private String name;
	private String picPath;
	private String playNum;

	public MusicAlbum(Context context, JSONObject jsonObject)
	{
		// optInt gives 0 and optString gives "" for a missing key, so the constructor never throws
		// on absent fields.
		id = jsonObject.optInt("id");
		name = jsonObject.optString("name");
		picPath = jsonObject.optString("picPath");
		playNum = jsonObject.optString("playNum");
	}

	MusicAlbum(Parcel src)
	{
		// These reads must follow the order writeToParcel writes: id, name, picPath, playNum.
		id = src.readInt();
		name = src.readString();
		picPath = src.readString();
		playNum = src.readString();
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getPicPath()
	{
		return picPath;
	}

	public String getPlayNum()
	{
		return playNum;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(picPath);
		dest.writeString(playNum);
	}
}
