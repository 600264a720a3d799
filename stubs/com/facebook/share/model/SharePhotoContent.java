// Stand-in for Facebook's photo share (com.facebook.share.model.SharePhotoContent), which cannot be
// had here: a list of SharePhoto, made with its Builder.
package com.facebook.share.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    SharePhotoContent(List<SharePhoto> photos) {
        this.photos = Collections.unmodifiableList(new ArrayList<SharePhoto>(photos));
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(photos);
    }

    public static final Parcelable.Creator<SharePhotoContent> CREATOR = new Parcelable.Creator<SharePhotoContent>() {
        @Override
        public SharePhotoContent createFromParcel(Parcel in) {
            return new SharePhotoContent(in.createTypedArrayList(SharePhoto.CREATOR));
        }

        @Override
        public SharePhotoContent[] newArray(int size) {
            return new SharePhotoContent[size];
        }
    };

    /**
     * Only addPhoto; the SDK's builder also has addPhotos, which takes a list.
     */
    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                photos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photos);
        }
    }
}
