/*
 * Defines the events MusicPlayer reports through PlayerListenerGroup: loading, play, pause,
 * resume, stop, completion, errors with a code (-1 from play), and a progress position read from
 * the service about once a second.
 */
package com.talsatra.market.account;

import android.content.Context;

import com.talsatra.market.bean.MusicBean;

public abstract interface PlayerListener
{
	public abstract void onProgress(int paramInt, MusicBean paramMusicBean);

	public abstract void onError(Context paramContext, int paramInt, MusicBean paramMusicBean);

	public abstract void onLoading(MusicBean paramMusicBean);

	public abstract void onCompletion(MusicBean paramMusicBean);

	public abstract void onResume2(MusicBean paramMusicBean);

	public abstract void onStop2(MusicBean paramMusicBean);

	public abstract void onPause2(MusicBean paramMusicBean);

	public abstract void onPlay(MusicBean paramMusicBean);
}
