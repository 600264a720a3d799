/*
 * Rebuilds a HomeDataMusicCard from a parcel through its Parcel constructor and makes
 * HomeDataMusicCard arrays for Android's Parcelable machinery.
 */
package com.talsatra.market.homepage.data;

import android.os.Parcel;
import android.os.Parcelable;

final class HomeDataMusicCardCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new HomeDataMusicCard(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new HomeDataMusicCard[size];
	}
}
