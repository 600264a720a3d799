// Stand-in for the push SDK (com.walkfree.internal.MiniPushSDK), which cannot be had here.
// It registers with no push service.
package com.walkfree.internal;

import android.content.Context;

public final class MiniPushSDK {

    private MiniPushSDK() {
    }

    public static void onLaunch(Context context) {
    }
}
