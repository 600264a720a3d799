/*
 * Feeds a home-page list of mixed cards and keeps their download state current. getView asks
 * HomeCardFactory for the card matching each item's layoutType and lets that card build the row.
 * As a DownloadObserver, onTaskChanged copies a changed task's download data into matching entries
 * inside music, singer and music-top cards. It then posts a message with the download id to
 * HomeListHandler, which refreshes the visible rows on the activity's main looper, but only once
 * setListView has been called.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadObserver;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.MediaType;
import com.talsatra.market.homepage.card.HomeCardFactory;
import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeDataMusicCard;
import com.talsatra.market.homepage.data.HomeDataMusicTopCard;
import com.talsatra.market.homepage.data.HomeDataSingerCard;
import com.talsatra.market.view.CustomeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class HomeListAdapter2 extends BaseAdapter implements DownloadObserver {
	
	protected List<AbstractHomeData> items = new ArrayList<AbstractHomeData>();
	
	private Activity activity;
	private HomeCardFactory viewFactory;
	private HomeListHandler handler;
	/**
	 * Package-private so HomeListHandler can walk the visible rows; it stays null until
	 * setListView, and while null the handler ignores download-id messages.
	 */
	CustomeListView listView;

	public HomeListAdapter2(Activity activity, List<AbstractHomeData> data) {
		super();
		this.activity = activity;
		// Bound to the activity's main looper so messages posted from onTaskChanged are handled on
		// the UI thread; the handler keeps this adapter only through a weak reference.
		handler = new HomeListHandler(activity.getMainLooper(), this);
		setData(data);
		viewFactory = HomeCardFactory.getInstance();
	}
	
	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list are
	 * not seen; a null list makes addAll throw, and no change notification is sent.
	 */
	public void setData(List<AbstractHomeData> items) {
		this.items.clear();
		this.items.addAll(items);
	}
	
	@Override
	public int getItemViewType(int position) {
		return items.get(position).layoutType;
	}
	
	/**
	 * ListView requires every layoutType returned by getItemViewType to lie between 0 and 7 for
	 * this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 8;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (items != null && position < items.size()) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return viewFactory.getCard(activity, items.get(position).layoutType).getView(position, items.get(position), convertView, parent);
	}

	@Override
	public void onTasksChanged(Set<DownloadTask> tasks) {
		if(items != null && !items.isEmpty() && tasks != null) {
			tasks.isEmpty();
		}
	}

	@Override
	public void onTaskChanged(DownloadTask task) {
		if(items == null || items.isEmpty()) {
			return;
		}
		for (AbstractHomeData object : items) {
			if(object == null) {
				continue;
			}

			// Every entry of each card is checked, so an id present in several entries updates all
			// of them, and each card with a match posts its own message.
			if (object instanceof HomeDataMusicCard) {
				boolean updated = false;
				for (Object o : ((HomeDataMusicCard) object).items) {
					if (o != null && o instanceof DownloadTask) {
						DownloadTask downloadTask = (DownloadTask) o;
						if (TextUtils.equals(downloadTask.getDownloadId(), task.getDownloadId())) {
							task.copyDownloadDataTo(downloadTask);
							updated = true;
						}
					}
				}
				// The message goes out only after the copy, so the handler reads already-updated
				// entries when it refreshes the rows.
				if (updated) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = task.getDownloadId();
					handler.sendMessage(msg);
				}
			}else if(object instanceof HomeDataSingerCard){
				boolean updated = false;
				for (Object o : ((HomeDataSingerCard) object).items) {
					if (o instanceof AppBean) {
						if (TextUtils.equals(((AppBean) o).getDownloadId(), task.getDownloadId())) {
							task.copyDownloadDataTo(((AppBean) o));
								updated = true;
						}
					}
				}
				if (updated) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = task.getDownloadId();
					handler.sendMessage(msg);
				}
			} else if(object instanceof HomeDataMusicTopCard) {
				boolean updated = false;
				for (Object o : ((HomeDataMusicTopCard) object).items) {
					if (o != null && o instanceof DownloadTask) {
						DownloadTask downloadTask = (DownloadTask) o;
						if (TextUtils.equals(downloadTask.getDownloadId(), task.getDownloadId())) {
							task.copyDownloadDataTo(downloadTask);
							updated = true;
						}
					}
				}
				if (updated) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = task.getDownloadId();
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * True for a null task or for any task whose file type code differs from the music code, so
	 * only music downloads count.
	 */
	@Override
	public boolean isIgnored(DownloadTask task) {
		return task == null || task.getFileType() != MediaType.MUSIC.code;
	}
	
	public void setListView(CustomeListView listView) {
		this.listView = listView;
	}
}
