/*
 * Writes the album count into the album title of MusicSingerDetailActivity: count 12 gives the
 * album string followed by ( 12 ). It casts the fragment's activity to that class and is posted to
 * the UI thread.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.activity.MusicSingerDetailActivity;
import com.talsatra.market.lite.R;

final class SingerAlbumTitleUpdater implements Runnable {

    final SingerAlbumFragment fragment;
    final int count;

    SingerAlbumTitleUpdater(SingerAlbumFragment fragment, int count) {
        this.fragment = fragment;
        this.count = count;
    }

    @Override
    public void run() {
        MusicSingerDetailActivity activity = (MusicSingerDetailActivity) fragment.activity;
        activity.albumTv.setText(activity.getResources().getString(R.string.album) + "( " + count + " )");
    }
}
