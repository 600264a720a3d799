/*
 * Lyric loader callback for one track. Both the start and the result events move onto the
 * activity's UI thread as LyricStartRunnable and LyricResultRunnable, each carrying this callback
 * for its activity and track.
 */
package com.talsatra.market.activity;

import com.talsatra.market.account.LyricCallback;
import com.talsatra.market.bean.MusicBean;

final class LyricLoadCallback implements LyricCallback {

    final MusicDetailActivity activity;

    final MusicBean music;

    LyricLoadCallback(MusicDetailActivity activity, MusicBean music) {
        this.activity = activity;
        this.music = music;
    }


    @Override
    public final void onStart() {
        activity.runOnUiThread(new LyricStartRunnable(this));
    }

    @Override
    public final void onResult(Object result) {
        activity.runOnUiThread(new LyricResultRunnable(this, result));
    }
}
