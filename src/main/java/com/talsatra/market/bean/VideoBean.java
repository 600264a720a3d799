/*
 * A video download task with no fields of its own. All state lives in DownloadTask, so parceling
 * and copying just defer to the base class.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.MediaType;
import com.talsatra.market.util.StoragePaths;

public class VideoBean extends DownloadTask {

  public static final Parcelable.Creator<VideoBean> CREATOR = new VideoBeanCreator();

  public VideoBean() {
    setFileType(MediaType.VIDEO.code);
  }

  public VideoBean(String name, String url, String key) {
    // this() sets the video file type before the download fields are filled.
    this();
    setDownloadUrl(url);
    setDownloadName(name);
    // The id is the key unless the key is null or empty; then it is the URL, e.g. key "" and URL u
    // give id u.
    setDownloadId(TextUtils.isEmpty(key) ? url : key);
    // The save path is videoDir with the name appended as given.
    setDownloadSavePath(StoragePaths.videoDir + name);
  }

  VideoBean(Parcel in) {
    super(in);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  @Override
  public VideoBean getCopy() {
    VideoBean bean = new VideoBean();
    copyTo(bean);
    return bean;
  }

  @Override
  public void copyTo(DownloadTask bean) {
    super.copyTo(bean);
  }
}
