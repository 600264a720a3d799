/*
 * UI-thread step of the singer image blur that applies the blurred drawable to the header layout.
 * It is skipped when the activity is finishing or already destroyed by the time it runs.
 */
package com.talsatra.market.activity;

import android.graphics.drawable.Drawable;

final class SetSingerBackgroundRunnable implements Runnable {

    final BlurSingerRunnable runnable;
    final Drawable drawable;

    SetSingerBackgroundRunnable(BlurSingerRunnable runnable, Drawable drawable) {
        this.runnable = runnable;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        if (!runnable.listener.activity.isFinishing() && !runnable.listener.activity.isDestroyed()) {
            runnable.listener.activity.headerLayout.setBackground(drawable);
        }
    }
}
