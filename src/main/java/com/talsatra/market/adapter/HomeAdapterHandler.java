/*
 * Routes refresh work for the home list onto the Looper it was built with, so row views are only
 * touched from that thread. The message's what field carries the code. Code 0 redraws the whole
 * list. Code 1 refreshes rows holding the download id passed in obj. Code 2 reacts to the package
 * name passed in obj. For codes 1 and 2 it walks the child views attached to the adapter's
 * listView, reads the card data stored under R.id.tag_data and the holder stored as the plain tag,
 * and then either updates the holder in place or edits the card's items and rebinds.
 */
package com.talsatra.market.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.homepage.card.AppPayCardHolder;
import com.talsatra.market.homepage.card.MusicCardHolder;
import com.talsatra.market.homepage.card.MusicTopCardHolder;
import com.talsatra.market.homepage.card.SingerCardHolder;
import com.talsatra.market.homepage.data.HomeDataAppCard;
import com.talsatra.market.homepage.data.HomeDataMusicCard;
import com.talsatra.market.homepage.data.HomeDataMusicTopCard;
import com.talsatra.market.homepage.data.HomeDataSingerCard;
import com.talsatra.market.lite.R;

import java.lang.ref.WeakReference;

final class HomeAdapterHandler extends Handler {
	/**
	 * Weak so that messages still waiting in the queue don't keep the adapter, and through it the
	 * Activity, reachable; get() returns null once it has been collected.
	 */
	private WeakReference<HomeListAdapter> adapterRef;


    public HomeAdapterHandler(Looper looper, HomeListAdapter adapter) {
        super(looper);
        adapterRef = new WeakReference<>(adapter);
    }

	@Override
	public final void handleMessage(Message msg) {

        if (adapterRef == null) {
            return;
        }

		// A collected adapter means its list is gone, so the message is dropped without any work.
		HomeListAdapter adapter = adapterRef.get();

		if (adapter == null) {
			return;
		}

		switch (msg.what) {
		case 0:
            // The beans were already updated by the sender, so a plain redraw is enough for this
            // code.
            adapter.notifyDataSetChanged();
			break;
        case 1:
            String downloadId = (String) msg.obj;

            if (!TextUtils.isEmpty(downloadId) &&  adapter.listView != null) {
                // Only attached children are scanned, so rows scrolled off screen pick up the new
                // state when getView binds them again.
                for (int i = 0; i < adapter.listView.getChildCount(); ++i) {
                    View view = adapter.listView.getChildAt(i);

                    if (view != null) {
                        // The data tag decides which holder class the plain tag is cast to; a view
                        // whose two tags don't match that pairing throws ClassCastException.
                        Object data = view.getTag(R.id.tag_data);

                        if (data != null) {
                            if (data instanceof HomeDataAppCard) {
                                HomeDataAppCard homeDataAppCard = (HomeDataAppCard)data;

                                // Only the first matching bean triggers a refresh, and the
                                // labelled break leaves the item loop right after it.
                                label:
                                for (Object bean : homeDataAppCard.items) {
                                    if (bean != null && bean instanceof AppBean &&
                                            TextUtils.equals(downloadId, ((AppBean)bean).getDownloadId()))  {
                                        ((AppPayCardHolder)view.getTag()).refreshDownloadState(downloadId);
                                        break label;
                                    }
                                }
                            } else if (data instanceof HomeDataSingerCard) {
                                HomeDataSingerCard homeDataSingerCard = (HomeDataSingerCard)data;

                                boolean changed = false;

                                // Walks from the end so that remove(j) cannot shift an index still
                                // to be visited; after the first match the loop stops either way.
                                for (int j = homeDataSingerCard.items.size() - 1; j >= 0; --j) {
                                    Object bean = homeDataSingerCard.items.get(j);
                                    if (bean instanceof AppBean &&
                                            TextUtils.equals(downloadId, ((AppBean)bean).getDownloadId()))  {
                                        SingerCardHolder holder = (SingerCardHolder)view.getTag();
                                        // 下载状态为 16 的项从列表中去除
                                        if (((AppBean) bean).getDownloadStatus() == DownloadTask.STATUS_FINISHED) {
                                            // Removal changes the card's length, so the holder is
                                            // rebound with the whole card below instead of
                                            // updating one item.
                                            homeDataSingerCard.items.remove(j);
                                            changed = true;
                                        } else {
                                            holder.updateDownloadItem(downloadId);
                                        }
                                        break;
                                    }
                                }

                                if (changed) {
                                    ((SingerCardHolder)view.getTag()).bind(homeDataSingerCard);
                                }
                            } else if (data instanceof HomeDataMusicCard) {
                                HomeDataMusicCard homeDataMusicCard = (HomeDataMusicCard)data;

                                boolean changed = false;

                                for (int j = homeDataMusicCard.items.size() - 1; j >= 0; --j) {
                                    Object bean = homeDataMusicCard.items.get(j);

                                    if (bean != null && bean instanceof DownloadTask &&
                                            TextUtils.equals(downloadId, ((DownloadTask)bean).getDownloadId()))  {
                                        // With four items, a finished download is removed, leaving
                                        // three, and the card is rebound; with three or fewer it
                                        // stays and its row is only updated, so this path never
                                        // shrinks a card below three items.
                                        if (((DownloadTask)bean).getDownloadStatus() == DownloadTask.STATUS_FINISHED) {
                                            // 下载状态为 16 的项仅在列表多于 3 项时去除
                                            if (homeDataMusicCard.items.size() > 3) {
                                                homeDataMusicCard.items.remove(j);
                                                changed = true;
                                                break;
                                            } else {
                                                ((MusicCardHolder) view.getTag()).updateDownloadItem(downloadId);
                                            }
                                        } else {
                                            ((MusicCardHolder) view.getTag()).updateDownloadItem(downloadId);
                                        }
                                        break;
                                    }
                                }

                                if (changed) {
                                    ((MusicCardHolder)view.getTag()).bind(homeDataMusicCard);
                                }

                            } else if (data instanceof HomeDataMusicTopCard) {
                                HomeDataMusicTopCard homeDataMusicTopCard = (HomeDataMusicTopCard)data;

                                boolean changed = false;

                                for (int j = homeDataMusicTopCard.items.size() - 1; j >= 0; --j) {
                                    Object bean = homeDataMusicTopCard.items.get(j);

                                    if (bean != null && bean instanceof DownloadTask &&
                                            TextUtils.equals(downloadId, ((DownloadTask)bean).getDownloadId()))  {
                                        // Same rule as the music card above, applied through
                                        // MusicTopCardHolder, with the same floor of three items.
                                        if (((DownloadTask)bean).getDownloadStatus() == DownloadTask.STATUS_FINISHED) {
                                            // 下载状态为 16 的项仅在列表多于 3 项时去除
                                            if (homeDataMusicTopCard.items.size() > 3) {
                                                homeDataMusicTopCard.items.remove(j);
                                                changed = true;
                                                break;
                                            } else {
                                                ((MusicTopCardHolder) view.getTag()).updateDownloadItem(downloadId);
                                            }
                                        } else {
                                            ((MusicTopCardHolder) view.getTag()).updateDownloadItem(downloadId);
                                        }
                                        break;
                                    }
                                }

                                if (changed) {
                                    ((MusicTopCardHolder)view.getTag()).bind(homeDataMusicTopCard);
                                }

                            }
                        }
                    }
                }
            }
            break;
        case 2:
            // Shared across every visible row so that a single notifyDataSetChanged after the loop
            // covers all removals.
            boolean changed = false;

            // Compared against AppBean.getApkid below, not against a download id.
            String packageName = (String)msg.obj;

            if (!TextUtils.isEmpty(packageName) &&  adapter.listView != null) {
                for (int i = 0; i < adapter.listView.getChildCount(); ++i) {
                    View view = adapter.listView.getChildAt(i);

                    if (view != null) {
                        Object tag = view.getTag(R.id.tag_data);

                        if (tag != null) {
                            // Only app cards react to a package change; rows of any other card
                            // type are skipped.
                            if (tag instanceof HomeDataAppCard) {
                                HomeDataAppCard homeDataAppCard = (HomeDataAppCard) tag;

                                for (int j = homeDataAppCard.items.size() - 1; j >= 0; --j) {
                                    Object bean = homeDataAppCard.items.get(j);

                                    if (bean != null && bean instanceof AppBean &&
                                            TextUtils.equals(packageName, ((AppBean) bean).getApkid())) {
                                        // Cards with more than three apps drop the matching app;
                                        // smaller cards keep it and only refresh its row using the
                                        // bean's own download id, so a three-app card keeps all
                                        // three.
                                        if (homeDataAppCard.items.size() > 3) {
                                            homeDataAppCard.items.remove(j);
                                            changed = true;
                                            break;
                                        } else {
                                            ((AppPayCardHolder)view.getTag()).refreshDownloadState(((AppBean) bean).getDownloadId());
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                if (changed) {
                    // Unlike code 1, removals here redraw the whole list rather than rebinding one
                    // holder.
                    adapter.notifyDataSetChanged();
                }
            }
            break;
        }
	}
}
