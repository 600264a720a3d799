/*
 * Rebuilds a MusicBean from a Parcel through MusicBean's Parcel constructor, and makes MusicBean
 * arrays of the asked size.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicBeanCreator
    implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new MusicBean(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return new MusicBean[size];
  }
}
