/*
 * Rebuilds an AdBean from a Parcel through AdBean's Parcel constructor, and makes AdBean arrays of
 * the asked size.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AdBeanCreator
    implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new AdBean(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return new AdBean[size];
  }
}
