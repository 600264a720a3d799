/*
 * Blurs a loaded cover bitmap with StackBlur and wraps the result in a BitmapDrawable. It hands
 * that drawable to SetBackgroundRunnable through runOnUiThread, so the activity's root background
 * changes on the UI thread.
 */
package com.talsatra.market.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.talsatra.market.util.StackBlur;

final class BlurCoverRunnable implements Runnable {

    final CoverLoadListener listener;
    final Bitmap bitmap;

    BlurCoverRunnable(CoverLoadListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        Bitmap blurBitmap = StackBlur.blur(bitmap);
        BitmapDrawable blurDrawable = new BitmapDrawable(blurBitmap);
        listener.activity.runOnUiThread(new SetBackgroundRunnable(this, blurDrawable));
    }
}
