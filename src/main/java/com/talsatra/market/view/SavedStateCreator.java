/*
 * Parcelable creator that rebuilds CheckableLinearLayout.SavedState objects from a parcel and
 * allocates typed arrays of them during unmarshalling.
 */
package com.talsatra.market.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator
{
    @Override
    public final Object[] newArray(final int size)
    {
        return new CheckableLinearLayout.SavedState[size];
    }

    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        return new CheckableLinearLayout.SavedState(parcel, (byte) 0);
    }
}
