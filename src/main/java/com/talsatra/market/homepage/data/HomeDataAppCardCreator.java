/*
 * Rebuilds a HomeDataAppCard from a parcel through its Parcel constructor and makes
 * HomeDataAppCard arrays for Android's Parcelable machinery.
 */
package com.talsatra.market.homepage.data;

import android.os.Parcel;
import android.os.Parcelable;

final class HomeDataAppCardCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new HomeDataAppCard(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new HomeDataAppCard[size];
	}
}
