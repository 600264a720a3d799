/*
 * Rebuilds an AppCategoryBean from a Parcel through its Parcel constructor, and makes
 * AppCategoryBean arrays of the asked size.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AppCategoryBeanCreator
    implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new AppCategoryBean(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return new AppCategoryBean[size];
  }
}
