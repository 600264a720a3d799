/*
 * Parses a home-page album card on top of the fields AbstractHomeData reads.
 */
package com.talsatra.market.homepage.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talsatra.market.bean.MusicAlbum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Album card: up to three albums from the card's list. resData is the album chart's topType.
 */
public class HomeDataAlbumCard extends AbstractHomeData {

	public List<MusicAlbum> albums = new ArrayList<MusicAlbum>();

	public HomeDataAlbumCard() {
		super();
	}

	public HomeDataAlbumCard(Parcel s) {
		// Only the base fields are restored here.
		super(s);
	}

	public HomeDataAlbumCard(Context context, JSONObject obj) {
		super(obj);
		JSONArray array = obj.optJSONArray("list");
		// A missing "list" leaves albums empty, and entries that are not objects are skipped, so
		// albums holds only parsed albums.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null)
				albums.add(new MusicAlbum(context, o));
		}
	}

	/**
	 * albums is not parcelled and comes back empty.
	 */
	public static final Parcelable.Creator<HomeDataAlbumCard> CREATOR = new HomeDataAlbumCardCreator();
}
