/*
 * Handles taps on the mini player bar. It opens MusicDetailActivity from the mini player's
 * activity with a plain explicit intent that carries no extras.
 */
package com.talsatra.market.account;

import android.content.Intent;
import android.view.View;

import com.talsatra.market.activity.MusicDetailActivity;

final class DetailClickListener implements View.OnClickListener {
    final MiniPlayer miniPlayer;

    DetailClickListener(MiniPlayer miniPlayer) {
        this.miniPlayer = miniPlayer;
    }

    @Override
    public final void onClick(View v) {
        this.miniPlayer.activity.startActivity(new Intent(this.miniPlayer.activity, MusicDetailActivity.class));
    }
}
