/*
 * Keeps one process-wide player that plays MusicBean tracks through a music service bound when the
 * instance is created. Calls such as play, pause, resume, stop and seekTo go to the service's
 * MusicServiceApi once MusicServiceConnection has set remotePlayer; until then most of them do
 * nothing. The service reports events through PlayerServiceCallback, which posts messages to
 * PlayerHandler on the main looper; the handler calls back into this class, and onCompletion then
 * picks the next track from playList according to playMode. The current track lives in bean, with
 * null meaning idle, and ProgressTicker polls the position once a second and sends progress to
 * listeners through PlayerListenerGroup.
 */
package com.talsatra.market.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.text.TextUtils;

import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.service.MusicCallBackStub;
import com.talsatra.market.service.MusicService;
import com.talsatra.market.service.MusicServiceApi;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.NetworkUtils2;
import com.talsatra.market.util.TraceUtil;

import java.io.File;
import java.util.List;
import java.util.Random;

@SuppressLint("InlinedApi") public class MusicPlayer
{
  /**
   * These values match the literal message codes that PlayerServiceCallback sends and
   * PlayerHandler switches on; for example, 9 means completion and 0 means stop.
   */
  private final int MSG_COMPLETE = 9;
  private final int MSG_NEXT = 1;
  private final int MSG_PAUSE = 4;
  private final int MSG_PLAY = 5;
  private final int MSG_PREVIOUS = 2;
  private final int MSG_REFRESH_ICON = 7;
  private final int MSG_REFRESH_NAME = 6;
  private final int MSG_RESUME = 8;
  private final int MSG_RESUME_LOADING = 10;
  private final int MSG_STOP = 0;
  /**
   * Matches the 1000 ms delay used by PlayerHandler.postUniqueDelayed and by ProgressTicker when
   * it reposts itself.
   */
  private final int PROGRESS_INTERVAL_MS = 1000;
  private List<MusicBean> playList;
  /**
   * Holds the index drawn last in shuffle mode 4, so the next draw can avoid repeating it; it
   * starts at 0.
   */
  int lastRandomIndex;
  private Context context;
  /**
   * Holds the current track, or null when idle. It is package-visible because the handler, the
   * callbacks and the ticker read and change it.
   */
  MusicBean bean;
  /**
   * Set true by the constructor and by onServiceConnected, and false by onServiceDisconnected.
   */
  boolean bound = false;
  PlayerListenerGroup listeners = new PlayerListenerGroup();
  PlayerHandler mHandler;
  /**
   * Only play() writes this, setting it to false. When it is true, playByMode starts from
   * currentIndex - 1, so the i + 1 lookup lands on currentIndex itself.
   */
  private boolean mReverseOrder;
  MusicServiceApi remotePlayer;
  /**
   * In modes 1 and 2 the player steps through the list and wraps at the end, mode 3 steps through
   * but ends at the last track, and mode 4 picks at random; on completion, mode 1 replays the same
   * track instead.
   */
  private int playMode = 2;
  private ServiceConnection serviceConnection = new MusicServiceConnection(this);
  MusicCallBackStub serviceCallback = new PlayerServiceCallback(this);
  private static volatile MusicPlayer instance = null;
  /**
   * Holds the position of bean in playList, or -1 when it is not found; from -1, playByMode starts
   * at index 0.
   */
  private int currentIndex = -1;
  Runnable iter = new ProgressTicker(this);
  /**
   * True while a URL stream is being started. Most handler messages and play() failures clear it,
   * and the service reads it through PlayerServiceCallback.isLoading.
   */
  boolean loadingUrl;

  private MusicPlayer()
  {
	  context = MarketApplication.getContext();
	  bean = null;
    mHandler = new PlayerHandler(this, context.getMainLooper());
    boolean success = false;
    try {
    	// Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not already
    	// running.
    	context.bindService(new Intent("com.talsatra.market.MUSIC_ACTION"), serviceConnection, 1);
    	success = true;
    }catch(Exception ed){
    	
    }
  	// The explicit component intent is tried only when the implicit action bind threw.
  	if(!success)
  	{
  		try {
  			Intent i = new Intent(MarketApplication.getContext(), MusicService.class);
  			MarketApplication.getContext().bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
  		}catch(Exception ex){
    		
    	}
  	}
    // This is set whatever the bind attempts did; remotePlayer stays null until onServiceConnected
    // runs.
    bound = true;
  }

  public final int getPlayMode()
  {
    return playMode;
  }

  public final void setPlayMode(int m)
  {
    playMode = m;
  }
  
  /**
   * Uses double-checked locking on a volatile field, so only one instance is built and other
   * threads see it fully constructed; the first call also starts the service bind.
   */
  public static MusicPlayer getInstance()
  {
    if (instance == null)
      synchronized (MusicPlayer.class)
      {
        if (instance == null)
          instance = new MusicPlayer();
      }
    return instance;
  }

  public final MusicBean getCurrentBean()
  {
    return bean;
  }

  
  public final boolean isIdle()
  {
    return bean == null;
  }

  
  /**
   * canPlay rejects null, and it rejects tracks that are not local when there is no network. A
   * local track plays from its save path, a track with a URL is streamed, and a track without a
   * URL gets its URL resolved asynchronously, after which MusicUrlCallback starts it.
   */
  public final void play(MusicBean musicBean)
  {
    if (!canPlay(musicBean))
      return;
    
    if ((remotePlayer != null) && (musicBean != null))
      try {
        // The current track is stopped first, so listeners get onStop2 for the old track before
        // onLoading for the new one.
        if(!isIdle())
        {
        	stopCurrent();
        }
        if(playList!=null)
        {
        	mReverseOrder = false;
        	// Realigning the index here means later auto-advance continues from the track actually
        	// chosen; a track that is not in the list gives -1, so the next advance starts at
        	// index 0.
        	currentIndex = playList.indexOf(musicBean);
        }
        bean = musicBean;
        if (bean.isLocal())
        {
        	remotePlayer.play(bean.getDownloadSavePath());
        	bean.setPlayState(MusicBean.PLAYSTATE.LOADING_STATE);
            listeners.onLoading(musicBean);
        }else if (!TextUtils.isEmpty(musicBean.getDownloadUrl()))
        {
            loadingUrl = true;
            remotePlayer.play(musicBean.getDownloadUrl());
            bean.setPlayState(MusicBean.PLAYSTATE.LOADING_STATE);
            listeners.onLoading(musicBean);
        }else
          if (TextUtils.isEmpty(musicBean.getDownloadUrl())) {
            CommonUtils.fetchMusicUrl(context, musicBean, new MusicUrlCallback(this, musicBean));
          }
      } catch (Exception ex) {
    	  loadingUrl = false;
    	  ex.getMessage();
    	  TraceUtil.logResume();
          if (!this.isIdle())
            listeners.onError(context, -1, musicBean);
        
      }
  }

  

  /**
   * When paramBoolean is true, the service is also asked to refresh its track info. Removing iter
   * stops progress reports while paused.
   */
  private void pauseMusic(boolean paramBoolean)
  {
	  if (remotePlayer != null) {
          try
          {
        	remotePlayer.pause();
        	
            if (paramBoolean)
            	remotePlayer.refreshTrackInfo();
            bean.setPlayState(MusicBean.PLAYSTATE.PAUSE_STATE);
              listeners.onPause2(bean);
              mHandler.removeCallbacks(iter);
          }
          catch (Exception ex) {
            ex.getMessage();
            TraceUtil.logResume();
          }
        }
  }

  
  public final void pause()
  {
	  pauseMusic(true);
  }

  
  /**
   * Restarts the source the service has already prepared rather than loading a new one;
   * PlayerHandler uses this for the service's play event, with the current bean.
   */
  public final void playMusic(MusicBean musicBean)
  {
	  if (remotePlayer != null) {
	      if (musicBean == null)
	        return;
	      try {
	        bean = musicBean;
	        remotePlayer.start();
	        bean.setPlayState(MusicBean.PLAYSTATE.PLAY_STATE);
            listeners.onPlay(musicBean);
	        bean.setPlayState(MusicBean.PLAYSTATE.PLAY_STATE);
	        mHandler.postUniqueDelayed(iter);
	      } catch (Exception ex) {
	        ex.getMessage();
	        TraceUtil.logResume();
	      }
	    }
  }

  

  /**
   * Resets the track to INIT_STATE and position 0 and notifies onStop2 while bean is still set,
   * then clears it, which makes the player idle.
   */
  private void stopCurrent()
  {
    if (remotePlayer != null) {
    	try {
  	      if (!isIdle())
  	      {
  	    	  remotePlayer.stop();
  	          bean.setPlayState(MusicBean.PLAYSTATE.INIT_STATE);
  	          bean.currentPosition = 0;
  	          listeners.onStop2(bean);
  	          mHandler.removeCallbacks(iter);
  	          bean = null;
  	      }
  	    }
  	    catch (Exception ex) {
  	      ex.getMessage();
  	      TraceUtil.logResume();
  	    }
    }
  }

  
  /**
   * v is a percentage of the duration. For example, with duration 200000 and v = 25, the position
   * becomes 50000 and the service seeks to 200000 * 25 / 100 = 50000. It returns -1 when there is
   * no service, the player is idle, or the duration is not positive, and v otherwise.
   */
  public final int seekTo(int v)
  {
	  int position = v;
	    if ((remotePlayer == null) || (isIdle()))
	      return -1;

	    try {
	      long cur = remotePlayer.getDuration();
	      if (cur <= 0L)
	        return -1;

	      bean.currentPosition = (int)(v / 100.0F * (float)cur);
	      remotePlayer.seekTo(remotePlayer.getDuration() * v / 100);
	      return position;
	    } catch (RemoteException ex) {
	    	TraceUtil.logFallback();
	    }
	    return position;
  }

  
  /**
   * currentIndex is recomputed against the new list only when a track is playing and l is
   * non-null; otherwise it keeps its old value.
   */
  public final void setPlayList(List<MusicBean> l)
  {
	 if ((!isIdle()) && (l != null)) {
	      currentIndex = l.indexOf(bean);
	    }
	  playList = l;
  }

  
  public final List<MusicBean> getPlayList()
  {
	  return playList;
  }

  
  public final void playNext()
  {
	  playByMode();
  }

  /**
   * Picks the next track from playList by playMode and plays it. An empty list stops the current
   * track, and when offline a candidate whose file is missing is replaced by the next local track
   * whose file exists.
   */
  private void playByMode() {
	  MusicBean localMusicBean1;
	    File sd;
	    boolean networkAvailable;
    switch (playMode) {
    case 1:
    case 2:
    	if ((playList == null) || (playList.size() <= 0)){
	        if (playList != null) {
	          stopCurrent();
	        }
	        
	          break;
	      }
	        
	          // For example, with 5 tracks and currentIndex 2, i is 2 and index 3 plays; with
	          // currentIndex 4, i + 1 is 5, which reaches the size, so track 0 plays.
	          int i;
	          if (mReverseOrder) {
	            i = currentIndex - 1;
	          }
	          else {
	        	  i = currentIndex;  
	          }
	        
	          // i is -1 either when currentIndex is -1 or when currentIndex is 0 in reverse order;
	          // both cases start from the first track.
	          if (i == -1)
	            localMusicBean1 = playList.get(0);
	          else
	          {
	            // past the end of the list: wrap around to the first track
	            if ((i + 1 >= playList.size()) && (remotePlayer != null)) {
	                localMusicBean1 = playList.get(0);
	            }
	            else
	            {
	                localMusicBean1 = playList.get(i + 1);
	          	  
	            }
	           }
	     sd = new File(localMusicBean1.getDownloadSavePath());
	     networkAvailable = NetworkUtils2.isNetworkAvailable(context);
	      // When offline, the scan moves forward circularly from the candidate. For example, with
	      // 4 tracks and the candidate at index 2, it checks 3, 0, 1, 2 and plays the first local
	      // track whose file exists; if none qualifies, nothing plays.
	      if (!(networkAvailable) && (!(sd.exists())) ) {
		        int index = playList.indexOf(localMusicBean1);
		        int nCount = playList.size();
		        for (int i1 = 0; i1 < playList.size(); ++i1 ){
		        	index++;
		        	index = index%nCount;
		        	MusicBean b1 = playList.get(index);
		            File sdFile = new File(b1.getDownloadSavePath());
		            if(networkAvailable)
		        	{
		        		play(b1);
    		            break;
		        	}
		            else
		            {
		            	if(b1.isLocal() && sdFile.exists())
		            	{ 
		            		play(b1);
		            		break;
		            	}
			        }
		        }
		        break;
            }
		    play(localMusicBean1);
        	break;

      // This mode is the same as 1 and 2 except at the end of the list, where it does not wrap.
      case 3:
    	  if ((playList == null) || (playList.size() <= 0)){
 	        if (playList != null) {
 	          stopCurrent();
 	        }
 	        
 	          break;
 	      }
 	        
 	          int i0;
 	          if (mReverseOrder) {
 	            i0 = currentIndex - 1;
 	          }else {
 	        	  i0 = currentIndex;
 	          }
 	        
 	          if (i0 == -1)
 	            localMusicBean1 = playList.get(0);
 	          else
 	          {
 	            // At the last track, the service only gets a track-info refresh and playback ends,
 	            // because onCompletion has already cleared bean; stopCurrent runs only in reverse
 	            // order.
 	            if ((i0 + 1 >= playList.size()) && (remotePlayer != null)) {
 	          	  try {
 	        	      remotePlayer.refreshTrackInfo();
 	        	    } catch (RemoteException ex) {
 	        	      ex.getMessage();
 	        	      TraceUtil.logResume();
 	        	    }
 	        	    if (mReverseOrder) {
 	        	      stopCurrent();
 	        	    }
 	        	    break;
 	          	}
 	            if (i0 + 1 < playList.size()) {
 	                localMusicBean1 = playList.get(i0 + 1);
 	          	  
 	            }
 	            else
 	            {
 	                localMusicBean1 = playList.get(i0 + 1);
 	          	  
 	            }
 	           }
     sd = new File(localMusicBean1.getDownloadSavePath());
     networkAvailable = NetworkUtils2.isNetworkAvailable(context);
     if ( !(networkAvailable) && (!(sd.exists()))  ) {
	        int index = playList.indexOf(localMusicBean1);
	        int nCount = playList.size();
	        for (int i1 = 0; i1 < playList.size(); ++i1 ){
	        	index++;
	        	index = index%nCount;
	        	MusicBean b1 = playList.get(index);
	            File sdFile = new File(b1.getDownloadSavePath());
	            if(networkAvailable)
	        	{
	        		play(b1);
	        		break;
	        	}
	            else
	            {
	            	if(b1.isLocal() && sdFile.exists())
	            	{
	            		play(b1);
	            		break;
	            	}
		        }
	        }
	        break;
        }
	    play(localMusicBean1);
		break;
      // Shuffle: when the list has more than one track, draws equal to lastRandomIndex are
      // redrawn. For example, with 3 tracks and a last index of 1, the result is 0 or 2; with 1
      // track, it is always 0.
      case 4:
    	if ((playList != null) && (playList.size() > 0)){
    	      
        	Random r = new Random();
    	    int m = r.nextInt(playList.size());
    	    if (playList.size() > 1) {
    	      while (lastRandomIndex == m){
    	    	  m = r.nextInt(playList.size());
    	      }
    	    }
    	    lastRandomIndex = m;
    	    localMusicBean1 = null;
    	    if ((m >= 0) && (m < playList.size()))
    	      localMusicBean1 = playList.get(m);

    	    File sdFile = new File(localMusicBean1.getDownloadSavePath());
    	    networkAvailable = NetworkUtils2.isNetworkAvailable(context);
    	    // This uses the same offline fallback scan as the sequential modes, starting after the
    	    // random pick.
    	    if (!(networkAvailable) && !(sdFile.exists()))
    	    {
		        int index = playList.indexOf(localMusicBean1);
		        int nCount = playList.size();
		        for (int i1 = 0; i1 < playList.size(); ++i1 ){
		        	index++;
		        	index = index%nCount;
		            MusicBean b1 = playList.get(index);
		            File listFile = new File(b1.getDownloadSavePath());
		            if(networkAvailable)
		        	{
		            	 play(b1);
		            	 break;
		        	}
		            else
		            {
		            	if(b1.isLocal() && listFile.exists())
		            	{
		            		play(b1);
		            		break;
		            	}
			        }
		        }
		        break;
            }
		    play(localMusicBean1);
		    
		    break;
       }else
        if ((playList != null)) {
          stopCurrent();
        }

    	
    	break;
    }
}
  
  /**
   * Steps back one track from the current track's index. A track that is not in the list plays
   * index 0, and at index 0 nothing happens, because there is no wrap to the end.
   */
  public final void playPrevious()
  {
	  int cur = 0;
	    if ((playList != null) && (playList.size() > 0)) {
	      cur = playList.indexOf(bean);
	      if (cur > 0) {
	        play(playList.get(cur - 1));
	      } else if (cur == -1)
	        play(playList.get(0));
	    }
  }

  
  /**
   * Returns false when there is no service or the remote call fails.
   */
  public final boolean isPlaying()
  {
	    boolean b = false;
	    if (remotePlayer != null)
	      try {
	        b = remotePlayer.isPlaying();
	      } catch (RemoteException ex) {
	    	  TraceUtil.logFallback();
	      }
	    return b;
  }

  
  public final boolean isBound()
  {
    return bound;
  }

  
  public final boolean isLoading()
  {
	  return loadingUrl;
  }

  
  /**
   * Restarts the current track on the service, copies the service's duration into the bean when
   * they differ, and restarts the progress ticks; PlayerHandler calls this for codes 8 and 10.
   */
  public final void resume()
  {
    if (remotePlayer != null)
      try {
        if (!isIdle()) {
          remotePlayer.start();
          
          bean.setPlayState(MusicBean.PLAYSTATE.PLAY_STATE);
          if (bean.getDuration() != remotePlayer.getDuration())
          {
        	  bean.setDuration(remotePlayer.getDuration());
          }
          listeners.onResume2(bean);
          mHandler.postUniqueDelayed(iter);
        }
      } catch (Exception e) {
    	e.getMessage();
    	TraceUtil.logResume();
      }
  }

  
  /**
   * bean is cleared before the next track is chosen, so play() sees the player as idle and skips
   * stopCurrent, which would otherwise stop the service and fire onStop2 for a track that has
   * already finished. currentIndex still points at the finished track, so playByMode advances from
   * it.
   */
  public final void onCompletion()
  {
    try
    {
    	if (!this.isIdle())
        {
          MusicBean localMusicBean = bean;
          bean.setPlayState(MusicBean.PLAYSTATE.INIT_STATE);
          bean = null;
          if (bean == null)
            mHandler.removeCallbacks(iter);
          
          listeners.onCompletion(localMusicBean);
          // Mode 1 replays the same track; every other mode advances through playByMode.
          if (playMode != 1)
        	  playByMode();
          else
          {
        	  play(localMusicBean);
          }
        }
    
    } catch (Exception ex) {
      ex.getMessage();
      TraceUtil.logResume();
    }
  }

  
  /**
   * handleNext, handlePrevious, pauseWithFlag and playCurrent are the entry points PlayerHandler
   * uses for the service's next, previous, pause and play events.
   */
  public final void handleNext()
  {
	  playNext();
  }

  
  public final void handlePrevious()
  {
	  playPrevious();
  }

  
  public final void pauseWithFlag(boolean f)
  {
	  pauseMusic(f);
  }

  
  /**
   * When idle, bean is null and playMusic returns without doing anything.
   */
  public final void playCurrent()
  {
	  playMusic(bean);
  }

  
  public final String getCurrentName()
  {
	  return bean != null ? bean.getName() : null;
  }

  
  public final String getCurrentIconPath()
  {
	  return bean != null ? bean.getIconPath() : null;
  }

  
  public final void stop()
  {
	  stopCurrent();
  }

  
  public final void addListener(PlayerListener listener)
  {
	  listeners.addListener(listener);
  }

  
  public final void removeListener(PlayerListener listener)
  {
	  listeners.removeListener(listener);
  }

  
  public final int getPlayListSize()
  {
	  return playList != null ? playList.size() : 0;
  }

  /**
   * A track can play if it is local, or if the network is available; null cannot.
   */
  public static boolean canPlay(MusicBean localMusicBean)
  {
    if (localMusicBean == null) {
      return false;
      }
    return (localMusicBean.isLocal()) || (NetworkUtils2.isNetworkAvailable(MarketApplication.getContext()));
  }

}
