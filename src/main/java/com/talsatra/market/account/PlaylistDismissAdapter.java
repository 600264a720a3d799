/*
 * Passes the playlist panel's hide callback to MiniPlayer.hidePlaylist, which fades out and hides
 * the dim layer.
 */
package com.talsatra.market.account;

import com.talsatra.market.view.HideCallback;

final class PlaylistDismissAdapter implements HideCallback {
    final MiniPlayer miniPlayer;

    PlaylistDismissAdapter(MiniPlayer miniPlayer) {
        this.miniPlayer = miniPlayer;
    }

    @Override
    public final void onHide() {
        this.miniPlayer.hidePlaylist();
    }
}
