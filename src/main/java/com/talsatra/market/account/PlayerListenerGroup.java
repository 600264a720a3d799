/*
 * Fans out player events: MusicPlayer treats this as one PlayerListener, and each method forwards
 * the event to every registered listener in the order they were added, skipping null entries.
 * Because dispatch uses a for-each loop over an ArrayList, a callback must not add or remove
 * listeners, or the loop throws ConcurrentModificationException.
 */
package com.talsatra.market.account;

import android.content.Context;

import com.talsatra.market.bean.MusicBean;

import java.util.ArrayList;
import java.util.List;

public final class PlayerListenerGroup
	implements PlayerListener
{
	private List<PlayerListener> listeners = new ArrayList<PlayerListener>();
	
	public final void onLoading(MusicBean musicBean) {
		if (listeners != null)
		{
			for(PlayerListener temp : listeners){
				if (temp != null)
					temp.onLoading(musicBean);
			}
		}
	}
	public final void onCompletion(MusicBean musicBean)
	{
		if (listeners != null)
		{
			for(PlayerListener temp : listeners){
				if (temp != null)
					temp.onCompletion(musicBean);
			}
		}
	}
	public final void onResume2(MusicBean musicBean)
	{
		if (listeners != null)
		{
			for(PlayerListener temp : listeners){
				if (temp != null)
					temp.onResume2(musicBean);
			}
		}
	}
	public final void onError(Context paramContext, int paramInt, MusicBean musicBean)
	{
		if (listeners != null)
		{
			for(PlayerListener temp : listeners){
				if (temp != null)
					temp.onError(paramContext, paramInt, musicBean);
			}
		}
	}
	public final void onStop2(MusicBean musicBean)
	{
		if (listeners != null)
		{
			for(PlayerListener temp : listeners){
				if (temp != null)
					temp.onStop2(musicBean);
			}
		}
	}
	public final void onProgress(int paramInt, MusicBean paramMusicBean)
	{
		if (listeners != null)
		{
			for(PlayerListener temp : listeners){
				if (temp != null)
					temp.onProgress(paramInt, paramMusicBean);
			}
		}
	}
	public final void onPause2(MusicBean musicBean)
	{
		if (listeners != null)
		{
			for(PlayerListener temp : listeners){
				if (temp != null)
					temp.onPause2(musicBean);
			}
		}
	}
	public final void onPlay(MusicBean musicBean)
	{
		if (listeners != null)
		{
			for(PlayerListener temp : listeners){
				if (temp != null)
					temp.onPlay(musicBean);
			}
		}
	}
	
	/**
	 * Null and duplicate listeners are ignored, so each listener receives an event only once.
	 */
	public final void addListener(PlayerListener paramPlayerListener)
	{
		if ((paramPlayerListener != null) && (!listeners.contains(paramPlayerListener)))
			listeners.add(paramPlayerListener);
	}
	/**
	 * Removing a listener that was never added does nothing.
	 */
	public final void removeListener(PlayerListener paramPlayerListener)
	{
		if ((paramPlayerListener != null) && (listeners.contains(paramPlayerListener)))
		{
			listeners.remove(paramPlayerListener);
		}
	}
}
