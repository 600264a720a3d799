// Stand-in for Flurry analytics (com.flurry.android.FlurryAgent), which cannot be had here.
// Sessions are not recorded or sent anywhere.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
