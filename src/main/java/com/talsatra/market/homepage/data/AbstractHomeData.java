/*
 * Holds the fields every home-page card shares and moves them between JSON, Android parcels and
 * the views. The JSON constructor reads the card fields and picks layoutType from cardType. The
 * Parcel constructor and writeToParcel carry the scalar fields in one fixed order, and CREATOR
 * hands incoming parcels to AbstractHomeDataCreator.
 */
package com.talsatra.market.homepage.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AbstractHomeData implements Parcelable {
	//instance
	public String title;
	public int cardType, sortOrder;
	public int mtCode;
	public String imgPath;
	public String description;
	public String extend;
	public String resData;
	public int layoutType = 0;

    //ui
	public int backgroundColor = COLOR_WHITE;
	//adPositons for insert native ad
	public List<Integer> adPositions = new ArrayList<Integer>();
	public Parcelable extra = null;
	//colors
	public static final int COLOR_WHITE = 0xFFFFFFFF;
	public static final int COLOR_LIGHT_GRAY = 0xFFF3F3F3;
	public static final int COLOR_TRANSPARENT = 0x00000000;
	
	public AbstractHomeData() {
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes: sortOrder, backgroundColor, cardType, title
	 * and so on. Reordering either side shifts every later field.
	 */
	public AbstractHomeData(Parcel s) {
		sortOrder = s.readInt();
		backgroundColor = s.readInt();
		cardType = s.readInt();
		title = s.readString();
		mtCode = s.readInt();
		imgPath = s.readString();
		description = s.readString();
		extend = s.readString();
		resData = s.readString();
		layoutType = s.readInt();
	}

	public AbstractHomeData(JSONObject obj) {
		cardType = obj.optInt("cardType");
		title = obj.optString("title");
		mtCode = obj.optInt("mtcode");
		imgPath = obj.optString("imgPath");
		description = obj.optString("description");
		extend = obj.optString("extend");
		resData = obj.optString("resData");
		//layout select by card type
		switch(cardType) {
		// Maps cardType to layoutType: 701 gives 2 and 706 gives 6, while 2 and 704 both give 0.
		// An unlisted type such as 705 keeps the default 0.
		case 1:
			layoutType = 1;
			break;
		case 704:
		case 2:
			layoutType = 0;
			break;
		case 706:
			layoutType = 6;
			break;
		case 701:
			layoutType = 2;
			break;
		case 702:
			layoutType = 3;
			break;
		case 703:
			layoutType = 4;
			break;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(sortOrder);
		dest.writeInt(backgroundColor);
		dest.writeInt(cardType);
		dest.writeString(title);
		dest.writeInt(mtCode);
		dest.writeString(imgPath);
		dest.writeString(description);
		dest.writeString(extend);
		dest.writeString(resData);
		dest.writeInt(layoutType);
	}

	public static final Parcelable.Creator<AbstractHomeData> CREATOR = new AbstractHomeDataCreator();
}
