/*
 * Replaces the shared MusicPlayer playlist with a one-item list holding the detail screen's
 * current track, then tells the player to play that track.
 */
package com.talsatra.market.activity;

import com.talsatra.market.account.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

final class MusicFavoriteTask implements Runnable {
	final MusicDetailActivity activity;

	MusicFavoriteTask(MusicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		List musicList = new ArrayList();
		musicList.add(activity.currentMusic);
		MusicPlayer.getInstance().setPlayList(musicList);
		MusicPlayer.getInstance().play(activity.currentMusic);
	}
}
