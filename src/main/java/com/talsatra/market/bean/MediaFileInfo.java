/*
 * Carries a file's details within the app, both as a Parcelable and as a Serializable. Reading a
 * parcel back is MediaFileInfoCreator's job.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A file found on storage: path, name, folder (with a trailing separator), size, modification time
 * and whether the user selected it. Base of LocalApkBean.
 */
public class MediaFileInfo implements Parcelable, Serializable {

	public static enum FileCategory {
		Apk, Albums, Picture
	}

	public static final Parcelable.Creator CREATOR = new MediaFileInfoCreator();

	public String filePath;
	public String fileName;
	public String folderPath;
	public long fileSize;
	public long ModifiedDate;
	public long dbId;
	public int Count;
	public boolean Selected;
	public FileCategory fileType;

	@Override
	public int describeContents() {
		return 0;
	}

	/** Written in the order MediaFileInfoCreator reads. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filePath);
		dest.writeString(fileName);
		dest.writeLong(fileSize);
		dest.writeInt(Count);
		dest.writeLong(ModifiedDate);
		dest.writeLong(dbId);
		// A null type is written as -1 and any other as its ordinal, so reordering FileCategory
		// changes what a parcelled value reads back as. folderPath and Selected are not written at
		// all.
		dest.writeInt(fileType == null ? -1 : fileType.ordinal());
	}
}
