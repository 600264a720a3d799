/*
 * Parcelable.Creator that rebuilds DownloadTask instances through the task's Parcel constructor
 * and makes typed arrays for the framework.
 */
package com.talsatra.market.download;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadTaskCreator implements Parcelable.Creator<DownloadTask> {

    @Override
    public final DownloadTask createFromParcel(Parcel source) {
        return new DownloadTask(source);
    }

    @Override
    public final DownloadTask[] newArray(int size) {
        return new DownloadTask[size];
    }
}
