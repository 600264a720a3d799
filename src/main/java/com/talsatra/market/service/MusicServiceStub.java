package com.talsatra.market.service;

import android.os.Binder;
import android.os.IBinder;

/**
 * The binder MusicService returns from onBind. The service runs in the app's process, so the
 * binder MusicPlayer receives is this object itself.
 */
public abstract class MusicServiceStub extends Binder implements MusicServiceApi
{
	public static MusicServiceApi asInterface(IBinder binder)
	{
		return binder instanceof MusicServiceApi ? (MusicServiceApi) binder : null;
	}
}
