/*
 * MiniPlayer.onClick posts this with a delay to turn a tapped view back on after one animation
 * duration.
 */
package com.talsatra.market.account;

import android.view.View;

final class ReEnableRunnable implements Runnable {
    final View view;
    final MiniPlayer miniPlayer;

    ReEnableRunnable(MiniPlayer miniPlayer, View view) {
        this.miniPlayer = miniPlayer;
        this.view = view;
    }

    @Override
    public final void run() {
        view.setEnabled(true);
    }
}
