package com.talsatra.market.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.talsatra.market.activity.MusicDetailActivity;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.TraceUtil;

/**
 * Plays one track at a time with the platform MediaPlayer for account/MusicPlayer, which binds it
 * (action com.talsatra.market.MUSIC_ACTION). play prepares the path or URL and calls back onPlay
 * when it is ready; start, pause and stop call nothing back. While a track is loaded it shows the
 * now-playing notification, whose previous, play/pause and next buttons come back here as actions.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	static final int NOTIFY_ID = 204;
	static final String ACTION_PREVIOUS = "com.talsatra.market.music.PREVIOUS";
	static final String ACTION_PLAY_PAUSE = "com.talsatra.market.music.PLAY_PAUSE";
	static final String ACTION_NEXT = "com.talsatra.market.music.NEXT";

	MediaPlayer mediaPlayer;
	MusicCallBackStub callBack;
	boolean prepared;

	private final MusicServiceStub binder = new MusicServiceStub()
	{
		@Override
		public void play(String pathOrUrl)
		{
			prepared = false;
			mediaPlayer.reset();
			try {
				mediaPlayer.setDataSource(pathOrUrl);
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				TraceUtil.printError(e);
				onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}

		@Override
		public void start()
		{
			if (prepared) {
				mediaPlayer.start();
				showNotification();
			}
		}

		@Override
		public void pause()
		{
			if (prepared && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				showNotification();
			}
		}

		@Override
		public void stop()
		{
			prepared = false;
			mediaPlayer.reset();
			stopForeground(true);
		}

		@Override
		public void seekTo(int ms)
		{
			if (prepared)
				mediaPlayer.seekTo(ms);
		}

		@Override
		public int getDuration()
		{
			return prepared ? mediaPlayer.getDuration() : 0;
		}

		@Override
		public int getPosition()
		{
			return prepared ? mediaPlayer.getCurrentPosition() : 0;
		}

		@Override
		public boolean isPlaying()
		{
			return prepared && mediaPlayer.isPlaying();
		}

		@Override
		public void refreshTrackInfo()
		{
			if (prepared)
				showNotification();
		}

		@Override
		public void registerCallBack(MusicCallBackStub cb)
		{
			callBack = cb;
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	/** The notification buttons: the player decides what previous and next mean (play mode). */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		String action = intent != null ? intent.getAction() : null;
		if (callBack != null && action != null) {
			if (ACTION_PREVIOUS.equals(action))
				callBack.onPrevious();
			else if (ACTION_NEXT.equals(action))
				callBack.onNext();
			else if (ACTION_PLAY_PAUSE.equals(action) && prepared) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					callBack.onPause(true);
				} else
					callBack.onResume();
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		stopForeground(true);
		mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		prepared = true;
		if (callBack != null)
			callBack.onPlay();
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if (callBack != null)
			callBack.onCompletion();
	}

	/** A track that cannot be loaded or played stops the player; returning true skips onCompletion. */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		prepared = false;
		if (callBack != null)
			callBack.onStop();
		return true;
	}

	void showNotification()
	{
		if (callBack == null)
			return;
		boolean playing = mediaPlayer.isPlaying();
		Intent open = new Intent(this, MusicDetailActivity.class).putExtra("from_notify", true)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		NotificationCompat.Builder b = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(callBack.getMusicName())
				.setContentText(callBack.getSingerName())
				.setOngoing(playing)
				.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
				.addAction(android.R.drawable.ic_media_previous, "", action(ACTION_PREVIOUS))
				.addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
						getString(playing ? R.string.pause : R.string.play), action(ACTION_PLAY_PAUSE))
				.addAction(android.R.drawable.ic_media_next, "", action(ACTION_NEXT));
		startForeground(NOTIFY_ID, b.build());
		if (!playing)
			stopForeground(false);
	}

	private PendingIntent action(String action)
	{
		return PendingIntent.getService(this, 0, new Intent(this, MusicService.class).setAction(action), 0);
	}
}
