/*
 * Receives events from the music service. Control events are queued to PlayerHandler with codes
 * that match MusicPlayer's MSG constants, so they run later on the main thread; the name, icon,
 * singer and loading queries are answered right away from the player's state on the calling
 * thread, and return null when the player is idle.
 */
package com.talsatra.market.account;

import android.os.Message;

import com.talsatra.market.service.MusicCallBackStub;

final class PlayerServiceCallback extends MusicCallBackStub
{
	final MusicPlayer player;

	PlayerServiceCallback(MusicPlayer paramMusicPlayer)
	{
		this.player = paramMusicPlayer;
	}

	@Override
	public final void onResume()
	{
		player.mHandler.sendEmptyMessage(8);
	}

	@Override
	public final void onCompletion()
	{
		player.mHandler.sendEmptyMessage(9);
	}

	@Override
	public final void onNext()
	{
		player.mHandler.sendEmptyMessage(1);
	}

	@Override
	public final void onPrevious()
	{
		player.mHandler.sendEmptyMessage(2);
	}

	@Override
	public final void onPause(boolean paramBoolean)
	{
		// The pause flag travels in obj; PlayerHandler passes it to pauseWithFlag to decide
		// whether the service also refreshes its track info.
		Message msg = player.mHandler.obtainMessage();
		msg.what = 4;
		msg.obj = Boolean.valueOf(paramBoolean);
		player.mHandler.sendMessage(msg);
	}

	@Override
	public final void onPlay()
	{
		player.mHandler.sendEmptyMessage(5);
	}

	@Override
	public final String getMusicName()
	{
		String str = null;
		if (player.bean != null)
			str = player.bean.getName();
		return str;
	}

	@Override
	public final String getMusicIconPath()
	{
		String str = null;
		if (player.bean != null)
			str = player.bean.getIconPath();
		return str;
	}

	@Override
	public final String getSingerName()
	{
		String str = null;
		if (player.bean != null)
			str = player.bean.getSingerName();
		return str;
	}

	@Override
	public final void onStop()
	{
		player.mHandler.sendEmptyMessage(0);
	}

	@Override
	public final boolean isLoading()
	{
		return player.isLoading();
	}

	@Override
	public final void onResumeLoading()
	{
		player.mHandler.sendEmptyMessage(10);
	}
}
