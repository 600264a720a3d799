/*
 * Rebuilds a MusicAlbum from a Parcel through MusicAlbum's Parcel constructor, and makes
 * MusicAlbum arrays of the asked size.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicAlbumCreator
    implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new MusicAlbum(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return new MusicAlbum[size];
  }
}
