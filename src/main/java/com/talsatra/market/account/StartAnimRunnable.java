/*
 * Shows the mini player for playback. It pads the page, makes the bar and shadow visible, sets the
 * pause image and starts or resumes the icon spin.
 */
package com.talsatra.market.account;

import android.view.View;

import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.lite.R;

final class StartAnimRunnable implements Runnable {
    final MusicAnimController animController;

    StartAnimRunnable(MusicAnimController animController) {
        this.animController = animController;
    }

    @Override
    public final void run() {
        animController.miniPlayer.padContentView();
        animController.miniPlayer.miniPlayerView.setVisibility(View.VISIBLE);
        animController.miniPlayer.shadowView.setVisibility(View.VISIBLE);
        animController.miniPlayer.playButton.setImageResource(R.drawable.mini_music_pause);
        animController.miniPlayer.startIconRotation();
        // With a non-idle player, it also refreshes the texts, the progress ring and the icon from
        // the current bean, the same refresh that stopMusicAnim does.
        if (!animController.miniPlayer.playerController.isIdle()) {
            final MusicBean currentBean = animController.miniPlayer.playerController.getCurrentBean();
            animController.miniPlayer.updateTexts(currentBean);
            animController.miniPlayer.circleProgressBar.setProgressPercent(MiniPlayer.computeProgressPercent(currentBean.getCurrentPosition(), currentBean));
            animController.miniPlayer.loadIcon(currentBean);
        }
    }
}
