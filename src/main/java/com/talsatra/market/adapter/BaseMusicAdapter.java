/*
 * Base for music list adapters that keeps MusicBean rows in step with downloads and with the
 * shared MusicPlayer. onTaskChanged copies download data into the matching bean, and the player
 * callbacks copy play state; both then post to handler, and MusicHandler redraws visible rows with
 * updateItemView. Row actions go through playMusic, openVideo and handleDownloadAction. handler is
 * used without a null check, so a subclass must assign it before any callback arrives.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talsatra.market.activity.YoutubeWebViewActivity;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadObserver;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.MediaType;
import com.talsatra.market.lite.R;
import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.account.PlayerListener;
import com.talsatra.market.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 音乐列表适配器基类
 * 
 */
public abstract class BaseMusicAdapter extends BaseAdapter implements DownloadObserver, PlayerListener {

	/**
	 * Rows of mixed types; only MusicBean entries take part in download and play-state updates.
	 */
	protected List<Object> items;

	protected Activity activity;

	protected ListView listView;

	protected MusicHandler handler;

	protected Animation animation;

	/**
	 * Play list handed to MusicPlayer by playMusic, kept apart from items.
	 */
	protected List<MusicBean> musicBeans;

	public BaseMusicAdapter() {
		items = new ArrayList<Object>();
		musicBeans = new ArrayList<MusicBean>();
	}

	/**
	 * 刷新音乐列表Item View
	 * 
	 * @param item
	 * @param holder
	 */
	protected static void updateItemView(MusicBean item, MusicViewHolder holder) {
		if (item == null || holder == null) {
			return;
		}

		// The play icon shows pause while playing or loading and play while paused or not yet
		// started.
		switch (item.getPlayState()) {
		case PAUSE_STATE: {
			holder.playIcon.setImageResource(R.drawable.musiclist_icon_play);
		}
			break;
		case PLAY_STATE: {
			holder.playIcon.setImageResource(R.drawable.musiclist_icon_pause);
		}
			break;
		case INIT_STATE: {
			holder.playIcon.setImageResource(R.drawable.musiclist_icon_play);
		}
			break;
		case LOADING_STATE: {
			holder.playIcon.setImageResource(R.drawable.musiclist_icon_pause);
		}
			break;
		default:
			break;
		}

		// Points pricing wins over a money price; an item with both a points value and a price
		// shows the points icon.
		if (item.getDeMerIntegral() > 0) {
			holder.progressBar.iconRes = R.drawable.music_icon_points;
		} else if (item.getMerPrice() > 0) {
			holder.progressBar.iconRes = R.drawable.music_icon_pay;
		} else {
			holder.progressBar.iconRes = R.drawable.music_listicon_down;
		}

		// 根据下载状态刷新进度条
		switch (item.getDownloadStatus()) {
		// Pending and running show state 3 and paused or failed show state 2, both with the
		// current progress; not started is state 1 and finished is state 4; any other status
		// leaves the bar unchanged.
		case DownloadTask.STATUS_PENDING:
		case DownloadTask.STATUS_RUNNING: {
			holder.progressBar.setState(3);
			holder.progressBar.setDownloadProgress(item.getDownloadProgress());
		}
			break;
		case DownloadTask.STATUS_PAUSED:
		case DownloadTask.STATUS_ERROR: {
			holder.progressBar.setState(2);
			holder.progressBar.setDownloadProgress(item.getDownloadProgress());
		}
			break;
		case DownloadTask.STATUS_INIT: {
			holder.progressBar.setState(1);
		}
			break;
		case DownloadTask.STATUS_FINISHED: {
			holder.progressBar.setState(4);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 观看MV
	 * 
	 * @param bean
	 */
	protected final void openVideo(MusicBean bean) {
		// With no video path nothing opens; any exception from starting the activity is swallowed.
		if (bean == null || TextUtils.isEmpty(bean.getVideoPath())) {
			return;
		}
		try {
			Intent intent = new Intent(activity, YoutubeWebViewActivity.class);
			intent.putExtra("intent_title", bean.getName());
			intent.putExtra("intent_url", bean.getVideoPath());
			activity.startActivity(intent);
		} catch (Exception e) {
			// Do nothing.
		}
	}

	/**
	 * 播放音乐
	 * 
	 * @param bean
	 */
	protected static void playMusic(MusicBean bean, List<MusicBean> musicBeans, boolean android5) {
		// The play list is replaced on every call that passes the guard, before the state switch.
		if (bean == null || musicBeans == null || musicBeans.isEmpty()) {
			return;
		}
		// 设置播放列表
		MusicPlayer.getInstance().setPlayList(musicBeans);

		// 播放
		switch (bean.getPlayState()) {
		case PAUSE_STATE: {
			MusicPlayer.getInstance().playMusic(bean);
		}
			break;
		// When android5 is true, a tap on a playing item does nothing here.
		case PLAY_STATE:
			if (!android5) {
				MusicPlayer.getInstance().pause();
			}
			break;
		case INIT_STATE: {
			MusicPlayer.getInstance().play(bean);
		}
			break;
		// LOADING_STATE and any other state are ignored.
		default:
			break;
		}
	}

	/**
	 * 处理下载相关操作 包括：开始、暂停、继续
	 * 
	 * @param objBean
	 */
	protected final void handleDownloadAction(MusicBean objBean) {
		// Finished downloads are left alone; running pauses, paused resumes, not started or failed
		// starts a new download, and pending falls to default and is ignored.
		if (objBean == null || objBean.getDownloadStatus() == DownloadTask.STATUS_FINISHED) {
			return;
		}

		switch (objBean.getDownloadStatus()) {
		case DownloadTask.STATUS_RUNNING: {
			// 暂停
			DownloadManager2.getInstance(activity).pauseDownload(objBean);
		}
			break;
		case DownloadTask.STATUS_PAUSED: {
			// 继续
			DownloadManager2.getInstance(activity).resumeDownload(objBean);
		}
			break;
		case DownloadTask.STATUS_INIT:
		case DownloadTask.STATUS_ERROR: {
			// 下载
			CommonUtils.startDownload(activity, objBean);
		}
			break;
		default:
			// do nothing
			break;
		}
	}

	// ****************************************DownloadObserver****************************************

	@Override
	public final void onTasksChanged(Set<DownloadTask> tasks) {
		// do nothing.
	}

	@Override
	public final void onTaskChanged(DownloadTask task) {
		// Only the first MusicBean with the task's download id is updated, since the break ends
		// the walk; MusicHandler then redraws every visible music row, not only that one.
		if (task == null || items == null) {
			return;
		}
		for (Object item : items) {
			// 找到相同id的对象
			if (item != null && item instanceof MusicBean) {
				MusicBean listItem = (MusicBean) item;
				if (TextUtils.equals(listItem.getDownloadId(), task.getDownloadId())) {
					task.copyDownloadDataTo(listItem);
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = listItem.getDownloadId();
					handler.sendMessage(msg);
					break;
				}
			}
		}
	}

	/**
	 * 对于非Music类型进行忽略
	 */
	@Override
	public final boolean isIgnored(DownloadTask task) {
		// True means ignored, so a null task and every non-music file type are skipped.
		return !(task != null && task.getFileType() == MediaType.MUSIC.code);
	}

	// ****************************************PlayerListener****************************************

	/**
	 * 同步列表中对应音乐的播放状态并刷新视图
	 * 
	 * @param bean
	 */
	private void refreshMusicItem(MusicBean bean) {
		if (bean == null || items == null) {
			return;
		}
		// indexOf finds the entry equal to bean, and the state is copied onto the list's own
		// object, which need not be the same instance as bean.
		int index = items.indexOf(bean);
		if (index != -1) {
			MusicBean in = (MusicBean) items.get(index);
			in.setPlayState(bean.getPlayState());

			// 发送handler消息刷新视图
			Message msg = handler.obtainMessage(0, in.getDownloadId());
			handler.sendMessage(msg);
		}
	}

	@Override
	public final void onLoading(MusicBean bean) {
		// Each player callback goes through refreshMusicItem, so every one of them only syncs play
		// state and asks for a redraw.
		refreshMusicItem(bean);
	}

	@Override
	public final void onCompletion(MusicBean bean) {
		refreshMusicItem(bean);
	}

	@Override
	public final void onResume2(MusicBean bean) {
		refreshMusicItem(bean);
	}

	@Override
	public final void onError(Context context, int serviceId, MusicBean bean) {
		refreshMusicItem(bean);
	}

	@Override
	public final void onStop2(MusicBean bean) {
		refreshMusicItem(bean);
	}

	@Override
	public final void onProgress(int state, MusicBean bean) {
		refreshMusicItem(bean);
	}

	@Override
	public final void onPause2(MusicBean bean) {
		refreshMusicItem(bean);
	}

	@Override
	public final void onPlay(MusicBean bean) {
		refreshMusicItem(bean);
	}

	/**
	 * MusicHandler reads this list view; until it is set, handler messages redraw nothing.
	 */
	public final void setListView(ListView listView) {
		this.listView = listView;
	}
}
