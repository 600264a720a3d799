// Stand-in for Facebook's SDK entry point (com.facebook.FacebookSdk), which cannot be had here.
// Nothing needs setting up: sign-in and sharing are answered locally (see login.LoginManager).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
