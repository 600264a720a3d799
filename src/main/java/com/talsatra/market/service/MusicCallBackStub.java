package com.talsatra.market.service;

import android.os.Binder;

/**
 * What MusicService tells the player (account/PlayerServiceCallback). onPause, onResume, onNext and
 * onPrevious are sent only for what the service starts itself (its notification buttons); the
 * getters give the current track for the notification and return null while idle.
 */
public abstract class MusicCallBackStub extends Binder
{
	public abstract void onPlay();

	public abstract void onPause(boolean refresh);

	public abstract void onResume();

	public abstract void onResumeLoading();

	public abstract void onStop();

	public abstract void onCompletion();

	public abstract void onNext();

	public abstract void onPrevious();

	public abstract String getMusicName();

	public abstract String getSingerName();

	public abstract String getMusicIconPath();

	public abstract boolean isLoading();
}
