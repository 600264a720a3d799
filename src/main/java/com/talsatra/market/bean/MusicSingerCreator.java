/*
 * Rebuilds a MusicSinger from a Parcel through MusicSinger's Parcel constructor, and makes
 * MusicSinger arrays of the asked size.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicSingerCreator
    implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new MusicSinger(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return new MusicSinger[size];
  }
}
