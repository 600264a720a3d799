/*
 * Runs on the main looper and turns the numeric codes posted by PlayerServiceCallback into
 * MusicPlayer calls, so service events change player state on one thread. Most codes clear
 * loadingUrl before acting; codes 8 and 10 both resume.
 */
package com.talsatra.market.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PlayerHandler extends Handler
{
	final MusicPlayer player;

	public PlayerHandler(MusicPlayer paramMusicPlayer, Looper paramLooper)
	{
		super(paramLooper);
		this.player = paramMusicPlayer;
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		boolean bool = false;
		switch (paramMessage.what)
		{
		case 8:
		case 10:
			player.loadingUrl = false;
			player.resume();
			return;
		case 1:
			player.handleNext();
			return;
		case 2:
			player.handlePrevious();
			return;
		case 4:
			player.loadingUrl = false;
			// The pause flag defaults to true when the message carries no Boolean.
			if (!(paramMessage.obj instanceof Boolean))
				bool = true;
			else
				bool = ((Boolean)paramMessage.obj).booleanValue();

			player.pauseWithFlag(bool);
			return;
		case 5:
			player.loadingUrl = false;
			player.playCurrent();
			return;
		case 6:
			player.loadingUrl = false;
			// The name and icon path lookups run, but their return values are dropped.
			player.getCurrentName();
			return;
		case 7:
			player.getCurrentIconPath();
			return;
		case 9:
			player.loadingUrl = false;
			player.onCompletion();
			return;
		case 0:
			player.loadingUrl = false;
			player.stop();
		}
	}

	/**
	 * Removing pending copies first keeps a single tick chain scheduled 1000 ms ahead, even when
	 * play and resume are called repeatedly.
	 */
	public final boolean postUniqueDelayed(Runnable paramRunnable)
	{
		removeCallbacks(paramRunnable);
		return super.postDelayed(paramRunnable, 1000L);
	}
}
