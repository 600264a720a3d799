/*
 * Continues MusicPlayer.play for a track that had no download URL, once the URL has been fetched:
 * it streams the stored bean's URL, sets loadingUrl, marks the current track as loading and
 * notifies listeners.
 */
package com.talsatra.market.account;

import android.os.RemoteException;

import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.interfaces.IMusicBeanUrlRunner;

final class MusicUrlCallback
	implements IMusicBeanUrlRunner
{
	final MusicBean bean;
	final MusicPlayer player;

	MusicUrlCallback(MusicPlayer paramMusicPlayer, MusicBean paramMusicBean)
	{
		this.player = paramMusicPlayer;
		this.bean = paramMusicBean;
	}

	@Override
	public final void getDownloadUrl(MusicBean paramMusicBean)
	{
		player.loadingUrl = true;
		try {
			player.remotePlayer.play(bean.getDownloadUrl());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		player.bean.setPlayState(MusicBean.PLAYSTATE.LOADING_STATE);
		player.listeners.onLoading(bean);
	}
}
