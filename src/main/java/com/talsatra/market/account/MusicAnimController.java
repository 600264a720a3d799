/*
 * Drives the mini player's show-and-spin state, its stop state and its listener registration,
 * reaching straight into the fields of its MiniPlayer.
 */
package com.talsatra.market.account;

import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.interfaces.MusicLoadingController;
import com.talsatra.market.lite.R;

public final class MusicAnimController implements MusicLoadingController {
    final MiniPlayer miniPlayer;

    public MusicAnimController(MiniPlayer miniPlayer) {
        this.miniPlayer = miniPlayer;
    }

    @Override
    public final void startMusicAnim() {
        // runOnUiThread runs StartAnimRunnable at once on the UI thread and posts it from any
        // other thread, since that runnable touches views.
        miniPlayer.activity.runOnUiThread(new StartAnimRunnable(this));
    }

    @Override
    public final void stopMusicAnim() {
        // Unlike start, this runs on the calling thread. It resets the button and pauses the spin,
        // then refreshes only when the player is not idle.
        miniPlayer.playButton.setImageResource(R.drawable.mini_music_play);
        miniPlayer.stopIconRotation();
        if (!miniPlayer.playerController.isIdle()) {
            final MusicBean currentBean = miniPlayer.playerController.getCurrentBean();
            miniPlayer.updateTexts(currentBean);
            miniPlayer.circleProgressBar.setProgressPercent(MiniPlayer.computeProgressPercent(currentBean.getCurrentPosition(), currentBean));
            miniPlayer.loadIcon(currentBean);
        }
    }

    @Override
    public final void onViewResume() {
        miniPlayer.playerController.addListener(miniPlayer);
    }

    @Override
    public final void onViewPause() {
        miniPlayer.playerController.removeListener(miniPlayer);
    }
}
