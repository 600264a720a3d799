/*
 * Rebuilds a PictureBean from a Parcel through its package-private Parcel constructor, and makes
 * PictureBean arrays of the asked size.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PictureBeanCreator
    implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new PictureBean(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return new PictureBean[size];
  }
}
