/*
 * Task that refreshes the detail screen for a given track by calling the activity's
 * updateMusicInfo and then its updateProgress.
 */
package com.talsatra.market.activity;

import com.talsatra.market.bean.MusicBean;

final class UpdateMusicRunnable implements Runnable {

    final MusicDetailActivity activity;
    final MusicBean music;

    UpdateMusicRunnable(MusicDetailActivity activity, MusicBean music) {
        this.activity = activity;
        this.music = music;
    }

    @Override
    public final void run() {
        activity.updateMusicInfo(music);
        activity.updateProgress(music);
    }
}
