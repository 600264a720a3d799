// Stand-in for Facebook's link share (com.facebook.share.model.ShareLinkContent), which cannot be
// had here: a title, description, picture and link, made with its Builder.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class ShareLinkContent extends ShareContent {

    private final String contentTitle;
    private final String contentDescription;
    private final Uri imageUrl;
    /**
     * Written to the parcel, but unlike the SDK's class, no getter returns it.
     */
    private final Uri contentUrl;

    ShareLinkContent(Builder builder) {
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
        imageUrl = builder.imageUrl;
        contentUrl = builder.contentUrl;
    }

    ShareLinkContent(Parcel in) {
        contentTitle = in.readString();
        contentDescription = in.readString();
        imageUrl = in.readParcelable(Uri.class.getClassLoader());
        contentUrl = in.readParcelable(Uri.class.getClassLoader());
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(contentTitle);
        out.writeString(contentDescription);
        out.writeParcelable(imageUrl, flags);
        out.writeParcelable(contentUrl, flags);
    }

    public static final Parcelable.Creator<ShareLinkContent> CREATOR = new Parcelable.Creator<ShareLinkContent>() {
        @Override
        public ShareLinkContent createFromParcel(Parcel in) {
            return new ShareLinkContent(in);
        }

        @Override
        public ShareLinkContent[] newArray(int size) {
            return new ShareLinkContent[size];
        }
    };

    public static final class Builder {
        String contentTitle;
        String contentDescription;
        Uri imageUrl;
        Uri contentUrl;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
