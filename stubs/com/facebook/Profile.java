// Stand-in for Facebook's Profile (com.facebook.Profile), which cannot be had here.
// Set by login.LoginManager on sign-in; the picture is a local framework icon, not a download.
package com.facebook;

import android.net.Uri;

public final class Profile {

    private static Profile current;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /**
     * Only sets the field; the SDK also caches the profile and broadcasts the change.
     */
    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    /** The same local picture at any size. */
    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("android.resource://android/" + android.R.drawable.sym_def_app_icon);
    }
}
