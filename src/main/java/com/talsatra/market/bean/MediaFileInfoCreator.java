/*
 * Rebuilds a MediaFileInfo from a Parcel by reading, in this order, path, name, size, Count,
 * modified date, database id and a category ordinal.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaFileInfoCreator
    implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    MediaFileInfo mediaentityinfo = new MediaFileInfo();
    mediaentityinfo.filePath = parcel.readString();
    mediaentityinfo.fileName = parcel.readString();
    mediaentityinfo.fileSize = parcel.readLong();
    mediaentityinfo.Count = parcel.readInt();
    mediaentityinfo.ModifiedDate = parcel.readLong();
    mediaentityinfo.dbId = parcel.readLong();
    int readInt = parcel.readInt();

    // Both the Albums and the Picture ordinals map to Picture. Any other ordinal leaves fileType
    // as the new object set it.
    if (readInt == MediaFileInfo.FileCategory.Albums.ordinal() || readInt == MediaFileInfo.FileCategory.Picture.ordinal()) {
      mediaentityinfo.fileType = MediaFileInfo.FileCategory.Picture;
    }
    return mediaentityinfo;
  }

  @Override
  public final Object[] newArray(int size) {
    return null;
  }
}
