/*
 * Reports playback progress about once a second: each run reads the service's position,
 * reschedules itself 1000 ms ahead, and, when a track is set, stores the position on the bean and
 * sends it to listeners. The tick chain ends when removeCallbacks runs in pause, stop or
 * completion, or when remotePlayer is null or a call throws before the repost, until play or
 * resume posts it again.
 */
package com.talsatra.market.account;

import com.talsatra.market.util.TraceUtil;

final class ProgressTicker
	implements Runnable
{
	final MusicPlayer player;

	ProgressTicker(MusicPlayer paramMusicPlayer)
	{
		this.player = paramMusicPlayer;
	}

	@Override
	public final void run()
	{
		if (player.remotePlayer != null) {
			try {
				int position = player.remotePlayer.getPosition();
				// Reposting before the idle check keeps the ticks running between tracks until
				// some caller removes them.
				player.mHandler.postDelayed(player.iter, 1000L);
				if (!player.isIdle())
				{
					player.bean.currentPosition = position;
					player.listeners.onProgress(position, player.bean);
				}
			} catch (Exception ex) {
				ex.getMessage();
				TraceUtil.logResume();
			}
		}
	}
}
