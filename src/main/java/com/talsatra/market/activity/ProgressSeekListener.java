/*
 * Seek bar listener for the music detail screen. Dragging previews the target time in the time
 * label and in the lyric highlight, and releasing the thumb sends the bar's progress to the
 * player.
 */
package com.talsatra.market.activity;

import android.widget.SeekBar;

import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.util.CommonUtils;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    final MusicDetailActivity activity;

    ProgressSeekListener(MusicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && MusicPlayer.getInstance().getCurrentBean() != null) {
            // Progress is treated as a percentage of the track duration: progress 25 on a duration
            // of 240000 gives 60000.
            long currentTime = progress * MusicPlayer.getInstance().getCurrentBean().getDuration() / 100;
            activity.currentTimeText.setText(CommonUtils.formatDuration(currentTime));
            activity.lyricFragment.highlightLyric(currentTime);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int value = seekBar.getProgress();
        // The player receives the bar's raw progress value.
        MusicPlayer.getInstance().seekTo(value);
    }
}
