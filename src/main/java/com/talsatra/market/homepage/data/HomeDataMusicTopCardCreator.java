/*
 * Rebuilds a HomeDataMusicTopCard from a parcel through its Parcel constructor and makes
 * HomeDataMusicTopCard arrays for Android's Parcelable machinery.
 */
package com.talsatra.market.homepage.data;

import android.os.Parcel;
import android.os.Parcelable;

final class HomeDataMusicTopCardCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new HomeDataMusicTopCard(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new HomeDataMusicTopCard[size];
	}
}
