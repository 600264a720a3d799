/*
 * Glide listener for the singer photo. It shows the bitmap in the top image, then queues
 * BlurSingerRunnable so that a blurred copy becomes the header background.
 */
package com.talsatra.market.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talsatra.market.executor.ThrottledRunnable;

final class SingerImageLoadListener implements RequestListener {

    final MusicSingerDetailActivity activity;

    SingerImageLoadListener(MusicSingerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onResourceReady(Object o, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) o;

        // 顶部大图
        activity.singerImage.setImageBitmap(bitmap);

        // 模糊图片
        ThrottledRunnable.execute(new BlurSingerRunnable(this, bitmap), true);

        // Returning false from both callbacks lets Glide continue its normal delivery to the
        // target.
        return false;
    }

    @Override
    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        return false;
    }
}
