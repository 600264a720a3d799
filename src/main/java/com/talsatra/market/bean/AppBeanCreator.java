/*
 * Rebuilds an AppBean from a Parcel through AppBean's Parcel constructor, and makes AppBean arrays
 * of the asked size.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AppBeanCreator
    implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new AppBean(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return new AppBean[size];
  }
}
