/*
 * Receives the outcome of the service bind made by MusicPlayer. On connect it wraps the binder as
 * the player's remotePlayer and registers the player's callback, so service events flow back; on
 * disconnect it clears remotePlayer and bound, so player calls become no-ops until the next
 * connect.
 */
package com.talsatra.market.account;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.talsatra.market.service.MusicServiceStub;
import com.talsatra.market.util.TraceUtil;

final class MusicServiceConnection
  implements ServiceConnection
{
	final MusicPlayer player;

	MusicServiceConnection(MusicPlayer paramMusicPlayer)
	{
		this.player = paramMusicPlayer;
	}

	@Override
	public final void onServiceDisconnected(ComponentName paramComponentName)
	{
		TraceUtil.logResume();
		player.bound = false;
		player.remotePlayer = null;
	}

	@Override
	public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
	{
		new StringBuilder("mIService:").append(player.remotePlayer);
		TraceUtil.logResume();
		player.bound = true;
		player.remotePlayer = MusicServiceStub.asInterface(paramIBinder);
		try {
			// Registration needs remotePlayer, so it must come after the assignment above.
			player.remotePlayer.registerCallBack(player.serviceCallback);
		} catch (RemoteException ex) {
			ex.getMessage();
			TraceUtil.logResume();
		}
	}
}
