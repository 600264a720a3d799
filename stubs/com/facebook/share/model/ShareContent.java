// Stand-in for Facebook's share content base (com.facebook.share.model.ShareContent), which cannot be
// had here. Contents travel to the share screen as Intent extras, hence Parcelable.
package com.facebook.share.model;

import android.os.Parcelable;

/**
 * Lacks the SDK's shared fields, such as contentUrl.
 */
public abstract class ShareContent implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
