/*
 * Starts playback of the detail screen's current track on its own. The player's play list is
 * replaced by a one-item list holding that track before play is called on it.
 */
package com.talsatra.market.activity;

import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.bean.MusicBean;

import java.util.ArrayList;
import java.util.List;

final class PlayCurrentRunnable implements Runnable {

    final MusicDetailActivity activity;

    PlayCurrentRunnable(MusicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        List<MusicBean> musicList = new ArrayList<>();
        musicList.add(activity.currentMusic);
        MusicPlayer.getInstance().setPlayList(musicList);
        MusicPlayer.getInstance().play(activity.currentMusic);
    }
}
