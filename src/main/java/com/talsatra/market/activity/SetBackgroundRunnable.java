/*
 * UI-thread step of the cover blur. It sets the blurred drawable as the detail screen's root
 * background and tags the root layout with the track name under R.id.tag_data.
 */
package com.talsatra.market.activity;

import android.graphics.drawable.Drawable;

import com.talsatra.market.lite.R;

final class SetBackgroundRunnable implements Runnable {

    final BlurCoverRunnable runnable;
    final Drawable drawable;

    SetBackgroundRunnable(BlurCoverRunnable runnable, Drawable drawable) {
        this.runnable = runnable;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        runnable.listener.activity.rootLayout.setBackground(drawable);
        runnable.listener.activity.rootLayout.setTag(R.id.tag_data, runnable.listener.name);
    }
}
