/*
 * Rebuilds a VideoBean from a Parcel through its package-private Parcel constructor, and makes
 * VideoBean arrays of the asked size.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoBeanCreator
    implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new VideoBean(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return new VideoBean[size];
  }
}
