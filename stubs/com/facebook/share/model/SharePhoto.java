// Stand-in for Facebook's shared photo (com.facebook.share.model.SharePhoto), which cannot be had
// here: a bitmap and the picture's address, made with its Builder.
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Has no caption or user-generated flag, which the SDK's SharePhoto also has.
 */
public final class SharePhoto implements Parcelable {

    private final Bitmap bitmap;
    /**
     * Parceled, but unlike in the SDK, no getImageUrl reads it back.
     */
    private final Uri imageUrl;

    SharePhoto(Bitmap bitmap, Uri imageUrl) {
        this.bitmap = bitmap;
        this.imageUrl = imageUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(bitmap, flags);
        out.writeParcelable(imageUrl, flags);
    }

    public static final Parcelable.Creator<SharePhoto> CREATOR = new Parcelable.Creator<SharePhoto>() {
        @Override
        public SharePhoto createFromParcel(Parcel in) {
            Bitmap bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            return new SharePhoto(bitmap, (Uri) in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public SharePhoto[] newArray(int size) {
            return new SharePhoto[size];
        }
    };

    public static final class Builder {
        Bitmap bitmap;
        Uri imageUrl;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(bitmap, imageUrl);
        }
    }
}
