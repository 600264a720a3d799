/*
 * Applies download updates to the home list's on-screen rows, on the looper it was built with.
 * Message 0 only calls notifyDataSetChanged. Message 1 carries a download id; the handler walks
 * the list view's children, reads each row's card data from its R.id.tag_data tag and finds the
 * entry with that id. A finished entry may be dropped from its card and the row rebound; otherwise
 * the card's holder updates just that item. The adapter is held weakly so queued messages do not
 * keep it alive.
 */
package com.talsatra.market.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.homepage.card.MusicCardHolder;
import com.talsatra.market.homepage.card.MusicTopCardHolder;
import com.talsatra.market.homepage.card.SingerCardHolder;
import com.talsatra.market.homepage.data.HomeDataMusicCard;
import com.talsatra.market.homepage.data.HomeDataMusicTopCard;
import com.talsatra.market.homepage.data.HomeDataSingerCard;
import com.talsatra.market.lite.R;

import java.lang.ref.WeakReference;
import java.util.List;

final class HomeListHandler extends Handler {
	private WeakReference<HomeListAdapter2> adapterRef;
	
	public  HomeListHandler(Looper looper, HomeListAdapter2 adapter) {
		super(looper);
		adapterRef = new WeakReference<HomeListAdapter2>(adapter);
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (adapterRef == null) {
			return;
		}
		
		HomeListAdapter2 adapter = adapterRef.get();
		if (adapter == null) {
			return;
		}
		
		switch (msg.what) {
		case 0:
			adapter.notifyDataSetChanged();
			break;
		case 1:
			String downloadId = (String) msg.obj;
			if (TextUtils.isEmpty(downloadId) || adapter.listView == null) {
				return ;
			}
			boolean isRemovedItem = false;
			
			// Only children currently attached to the list view are checked; rows scrolled off
			// screen are not touched here.
			for (int i = 0 ; i < adapter.listView.getChildCount() ; i ++ ) {
				View view = adapter.listView.getChildAt(i);
				if (view == null) {
					continue;
				}
				
				Object data = view.getTag(R.id.tag_data);
				if(data == null){
					continue;
				}
				
				// The row's plain tag must be the holder for its card type, since it is cast to
				// MusicCardHolder without a check.
				if (data instanceof HomeDataMusicCard) {
					List<Object> items = ((HomeDataMusicCard)data).items;
					// Walks backwards so removing index j leaves the unvisited lower indexes in
					// place; the break stops at the first entry with the id.
					for (int j = items.size() - 1; j >= 0; j--) {
						Object obj = items.get(j);
						if (obj != null && obj instanceof DownloadTask) {
							DownloadTask dtask = (DownloadTask) obj;
							if (TextUtils.equals(downloadId, dtask.getDownloadId())) {
								int downloadStatus = dtask.getDownloadStatus();
								if (downloadStatus == DownloadTask.STATUS_FINISHED) {
									// A finished entry is removed only while the card holds more
									// than three, so it never drops below three; with four entries
									// and one finished, three remain and the card is rebound,
									// while with exactly three the finished entry stays and is
									// refreshed.
									if (items.size() > 3) {
										isRemovedItem = true;
										items.remove(j);
									} else {
										((MusicCardHolder)view.getTag())
										.updateDownloadItem(downloadId);
									}
								} else {
									((MusicCardHolder)view.getTag())
												.updateDownloadItem(downloadId);
								}
									break;
							}
						}
					}
					// A removal changes the card's whole list, so the holder is rebound to all of
					// it; the flag is cleared before the next row.
					if (isRemovedItem) {
						isRemovedItem = false;
						((MusicCardHolder)view.getTag()).bind((HomeDataMusicCard)data);
					}
				}else if(data instanceof HomeDataSingerCard){
					List<Object> items = ((HomeDataSingerCard) data).items;
					for (int j = items.size() - 1; j >= 0; j--) {
						Object obj = items.get(j);
						if (obj instanceof AppBean) {
							if (TextUtils.equals(downloadId, ((AppBean)obj).getDownloadId())) {
								SingerCardHolder holder = (SingerCardHolder)view.getTag();
								int downloadStatus = ((AppBean)obj).getDownloadStatus();
								// Unlike music cards, a singer card drops a finished entry
								// whatever its size, even its last one.
								if (downloadStatus == DownloadTask.STATUS_FINISHED) {
									items.remove(j);
									isRemovedItem = true;
								} else {
									holder.updateDownloadItem(downloadId);
								}
								break;
							}
						}
					}
					if (isRemovedItem) {
						isRemovedItem = false;
						((SingerCardHolder)view.getTag()).bind((HomeDataSingerCard)data);
					}
				} else if(data instanceof HomeDataMusicTopCard) {
					List<Object> items = ((HomeDataMusicTopCard)data).items;
					for (int j = items.size() - 1; j >= 0; j--) {
						Object obj = items.get(j);
						if (obj != null && obj instanceof DownloadTask) {
							DownloadTask dtask = (DownloadTask) obj;
							if (TextUtils.equals(downloadId, dtask.getDownloadId())) {
								int downloadStatus = dtask.getDownloadStatus();
								if (downloadStatus == DownloadTask.STATUS_FINISHED) {
									// Same three-entry floor as the music card.
									if (items.size() > 3) {
										isRemovedItem = true;
										items.remove(j);
									} else {
										((MusicTopCardHolder)view.getTag())
										.updateDownloadItem(downloadId);
									}
								} else {
									((MusicTopCardHolder)view.getTag())
												.updateDownloadItem(downloadId);
								}
									break;
							}
						}
					}
					if (isRemovedItem) {
						isRemovedItem = false;
						((MusicTopCardHolder)view.getTag()).bind((HomeDataMusicTopCard)data);
					}
				}
				
			}
			break;
		default:
			break;
		}
	}
}
