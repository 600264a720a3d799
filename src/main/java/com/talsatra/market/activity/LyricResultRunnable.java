/*
 * Applies a lyric result on the UI thread unless the activity is finishing. A List becomes the
 * lyric fragment's lyrics; anything else shows the no-lyric state and scrolls the lyric pager back
 * to page 0.
 */
package com.talsatra.market.activity;

import com.talsatra.market.account.MusicPlayer;

import java.util.List;
import java.util.Objects;

final class LyricResultRunnable implements Runnable {

    final LyricLoadCallback callback;

    final Object result;

    LyricResultRunnable(LyricLoadCallback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        if (!callback.activity.isFinishing()) {
            // A result for a track other than the current one is dropped.
            if (MusicPlayer.getInstance().getCurrentBean() != null
                    && !Objects.equals(MusicPlayer.getInstance().getCurrentBean().getId(), callback.music.getId())) {
                return;
            }
            // If the player has no current track, the id check above is skipped and this test
            // fails as well, so the no-lyric path runs.
            if (result != null && result instanceof List && MusicPlayer.getInstance().getCurrentBean() != null) {
                callback.activity.lyricFragment.setLyrics(MusicPlayer.getInstance().getCurrentBean().getId(), (List) result,
                        callback.music.getIconPathO());
            } else {
                callback.activity.lyricFragment.showNoLyric();
                // Scrolling happens only when the pager is not already on page 0, which avoids a
                // redundant smooth scroll.
                if (callback.activity.lyricPager.getCurrentItem() != 0) {
                    callback.activity.lyricPager.setCurrentItem(0, true);
                }
            }
        }
    }
}
