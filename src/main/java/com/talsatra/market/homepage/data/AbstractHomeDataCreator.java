/*
 * Rebuilds an AbstractHomeData from a parcel through its Parcel constructor and makes typed arrays
 * for Android's Parcelable machinery.
 */
package com.talsatra.market.homepage.data;

import android.os.Parcel;
import android.os.Parcelable;

final class AbstractHomeDataCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new AbstractHomeData(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new AbstractHomeData[size];
	}
}
