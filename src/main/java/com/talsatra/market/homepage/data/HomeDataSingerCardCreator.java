/*
 * Rebuilds a HomeDataSingerCard from a parcel through its Parcel constructor and makes
 * HomeDataSingerCard arrays for Android's Parcelable machinery.
 */
package com.talsatra.market.homepage.data;

import android.os.Parcel;
import android.os.Parcelable;

final class HomeDataSingerCardCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new HomeDataSingerCard(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new HomeDataSingerCard[size];
	}
}
