/*
 * Handler bound to a given Looper that refreshes the progress circle of MusicDetailActivity for
 * message code 1. It holds the activity only weakly, so a pending message neither keeps it alive
 * nor touches it after it has been collected.
 */
package com.talsatra.market.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class DetailHandler extends Handler {

    private WeakReference<MusicDetailActivity> activityRef;

    public DetailHandler(Looper looper, MusicDetailActivity activity) {
        super(looper);
        activityRef = new WeakReference<MusicDetailActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (activityRef != null) {
            MusicDetailActivity activity = activityRef.get();

            if (activity != null) {
                // Any other message code is ignored.
                switch (msg.what) {
                    case 1: {
                        activity.updateProgressCircle(activity.currentMusic);
                        break;
                    }
                }
            }
        }
    }
}
