/*
 * Rebuilds an UpdateBean from a Parcel through its protected Parcel constructor, and makes
 * UpdateBean arrays of the asked size.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class UpdateBeanCreator
    implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new UpdateBean(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return new UpdateBean[size];
  }
}
