/*
 * Writes the track count into the singles title of MusicSingerDetailActivity: count 8 gives the
 * single_loop string followed by ( 8 ). It casts the fragment's activity to that class and is
 * posted to the UI thread.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.activity.MusicSingerDetailActivity;
import com.talsatra.market.lite.R;

final class SingerMusicTitleUpdater implements Runnable {

    final SingerMusicFragment fragment;
    final int count;

    SingerMusicTitleUpdater(SingerMusicFragment fragment, int count) {
        this.fragment = fragment;
        this.count = count;
    }

    @Override
    public void run() {
        MusicSingerDetailActivity activity = (MusicSingerDetailActivity) fragment.activity;
        activity.singlesTv.setText(activity.getResources().getString(R.string.single_loop)
                + "( " + count + " )");
    }
}
