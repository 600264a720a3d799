/*
 * Glide listener for a track's cover bitmap. On success it feeds the bitmap and track details to
 * the cover and lyric fragments, then queues a blur whose result becomes the activity's
 * background.
 */
package com.talsatra.market.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.executor.ThrottledRunnable;

final class CoverLoadListener implements RequestListener {

    final MusicDetailActivity activity;

    final String name;

    final String singer;

    final String covver;

    final MusicBean music;

    CoverLoadListener(MusicDetailActivity activity, String name, String singer, String covver, MusicBean music) {
        this.activity = activity;
        this.name = name;
        this.singer = singer;
        this.covver = covver;
        this.music = music;
    }

    /**
     * Both callbacks return false, so Glide still delivers the resource or the error to its target
     * as usual.
     */
    @Override
    public final boolean onResourceReady(Object o, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) o;

        // 设置图片
        activity.coverFragment.bindMusic(bitmap, name, singer, covver, music);
        activity.lyricFragment.showMusicVideo(singer, covver, music);

        // The blur goes through ThrottledRunnable.execute, and BlurCoverRunnable posts its own
        // result back to the UI thread.
        ThrottledRunnable.execute(new BlurCoverRunnable(this, bitmap), true);
        return false;
    }

    @Override
    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        return false;
    }
}
