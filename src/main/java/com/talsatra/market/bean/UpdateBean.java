/*
 * Update information that can be passed in a Parcel. Plain fields are written and read in a fixed
 * order. The optional youtubeLibBean travels behind a 1/0 presence flag and carries only its
 * versionCode and downloadUrl.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateBean implements Parcelable {

  public static final Creator<UpdateBean> CREATOR = new UpdateBeanCreator();

  public String downloadUrl;
  public int    foreUpdate;
  public String md5Code;
  public String publishDate;
  public String size;
  public String updatelogs;
  public int    versionCode;
  public String versionName;
  public LibBean youtubeLibBean;

  public UpdateBean() {
  }

  /**
   * Reads in exactly the order writeToParcel writes; any change must be made in both places.
   */
  protected UpdateBean(Parcel in) {
    downloadUrl = in.readString();
    foreUpdate = in.readInt();
    md5Code = in.readString();
    publishDate = in.readString();
    size = in.readString();
    updatelogs = in.readString();
    versionCode = in.readInt();
    versionName = in.readString();
    // A flag of 1 means two more values follow. With 0 nothing more is read and youtubeLibBean
    // stays null.
    if (in.readInt() == 1) {
      youtubeLibBean = new LibBean();
      youtubeLibBean.versionCode = in.readInt();
      youtubeLibBean.downloadUrl = in.readString();
    }
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(downloadUrl);
    dest.writeInt(foreUpdate);
    dest.writeString(md5Code);
    dest.writeString(publishDate);
    dest.writeString(size);
    dest.writeString(updatelogs);
    dest.writeInt(versionCode);
    dest.writeString(versionName);
    // The flag is written first so the reader knows whether to read the two LibBean values that
    // follow.
    dest.writeInt(youtubeLibBean != null ? 1 : 0);
    if (youtubeLibBean != null) {
      dest.writeInt(youtubeLibBean.versionCode);
      dest.writeString(youtubeLibBean.downloadUrl);
    }
  }

}
