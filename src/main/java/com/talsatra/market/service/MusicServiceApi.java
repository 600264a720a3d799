package com.talsatra.market.service;

import android.os.RemoteException;

/**
 * The calls MusicPlayer makes on the bound MusicService. play only prepares: the service calls
 * back onPlay when the track is ready, and MusicPlayer then calls start. Times are milliseconds.
 */
public interface MusicServiceApi
{
	void play(String pathOrUrl) throws RemoteException;

	void start() throws RemoteException;

	void pause() throws RemoteException;

	void stop() throws RemoteException;

	void seekTo(int ms) throws RemoteException;

	int getDuration() throws RemoteException;

	int getPosition() throws RemoteException;

	boolean isPlaying() throws RemoteException;

	/** Redraws the now-playing notification from the callback's track getters. */
	void refreshTrackInfo() throws RemoteException;

	void registerCallBack(MusicCallBackStub callBack) throws RemoteException;
}
