/*
 * Rebuilds a MusicSubject from a Parcel through MusicSubject's Parcel constructor, and makes
 * MusicSubject arrays of the asked size.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicSubjectCreator
    implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new MusicSubject(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    return new MusicSubject[size];
  }
}
