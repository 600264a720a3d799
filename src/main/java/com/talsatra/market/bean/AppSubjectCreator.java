/*
 * Rebuilds an AppSubject from a Parcel through AppSubject's Parcel constructor, and makes
 * AppSubject arrays of the asked size.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AppSubjectCreator
    implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new AppSubject(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return new AppSubject[size];
  }
}
