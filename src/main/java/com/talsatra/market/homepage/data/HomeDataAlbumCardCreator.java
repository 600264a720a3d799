/*
 * Rebuilds a HomeDataAlbumCard from a parcel through its Parcel constructor and makes
 * HomeDataAlbumCard arrays for Android's Parcelable machinery.
 */
package com.talsatra.market.homepage.data;

import android.os.Parcel;
import android.os.Parcelable;

final class HomeDataAlbumCardCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new HomeDataAlbumCard(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new HomeDataAlbumCard[size];
	}
}
