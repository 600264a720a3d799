/*
 * UI-thread task from the picture pager's download observer. It makes the download button visible
 * and switches it to the downloaded icon.
 */
package com.talsatra.market.activity;

import android.view.View;

import com.talsatra.market.lite.R;

final class ShowDownloadedIconRunnable implements Runnable {

    final PictureDetailPagerAdapter adapter;

    ShowDownloadedIconRunnable(PictureDetailPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.activity.downloadButton.setVisibility(View.VISIBLE);
        adapter.activity.downloadButton.setImageResource(R.drawable.music_icon_downed);
    }
}
