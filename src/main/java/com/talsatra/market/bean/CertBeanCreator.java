/*
 * Rebuilds a CertBean from a Parcel through CertBean's Parcel constructor, and makes CertBean
 * arrays of the asked size.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CertBeanCreator
    implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new CertBean(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return new CertBean[size];
  }
}
