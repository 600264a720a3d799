/*
 * Blurs a singer image with StackBlur and passes the drawable to SetSingerBackgroundRunnable
 * through runOnUiThread. That runnable applies it as the header background only if the activity is
 * still alive.
 */
package com.talsatra.market.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.talsatra.market.util.StackBlur;

final class BlurSingerRunnable implements Runnable {

    final SingerImageLoadListener listener;
    final Bitmap bitmap;

    BlurSingerRunnable(SingerImageLoadListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // 模糊图片
        Bitmap blurBitmap = StackBlur.blur(bitmap);
        BitmapDrawable blurDrawable = new BitmapDrawable(blurBitmap);
        listener.activity.runOnUiThread(new SetSingerBackgroundRunnable(this, blurDrawable));
    }
}
