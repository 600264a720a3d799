/*
 * Applies download-list changes to DownloadListAdapter on the handler's looper, chosen by
 * msg.what. Codes 0, 3 and 5 change or resort the adapter's items, refresh the list and set the
 * activity's view state to 3 when it is empty or 2 otherwise. Codes 1 and 2 rebind only the
 * visible rows whose bean matches a key, and code 4 sets an icon loaded by ImageLoadTask. Each
 * visible row carries its bean under R.id.tag_data and its holder as the plain view tag, and the
 * holder's type picks the bind method.
 */
package com.talsatra.market.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.PictureBean;
import com.talsatra.market.bean.VideoBean;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.lite.R;

import java.lang.ref.WeakReference;

final class AppListHandler extends Handler {

	/**
	 * Held weakly so queued messages do not keep the adapter alive; once it is collected, messages
	 * are dropped.
	 */
	private WeakReference<DownloadListAdapter> adapterRef;

	public AppListHandler(Looper looper, DownloadListAdapter adapter) {
		super(looper);
		adapterRef = new WeakReference<DownloadListAdapter>(adapter);
	}

	@Override
	public final void handleMessage(Message msg) {
		if (adapterRef == null) {
			return;
		}
		DownloadListAdapter adapter = adapterRef.get();
		if (adapter == null) {
			return;
		}
		switch (msg.what) {
		case 0: {
			// 过滤下载列表
			adapter.resortItems();
			// 刷新列表
			adapter.notifyDataSetChanged();

			// Load state 3 when the list is empty after resortItems, 2 otherwise.
			if (adapter.getCount() == 0) {
				adapter.activity.setViewState(3);
			} else {
				adapter.activity.setViewState(2);
			}
		}
			break;
		// msg.obj is a download id, and only rows whose bean has that id are rebound, so one
		// download change rebinds one row instead of the whole list.
		case 1: {
			String hashKey = (String) msg.obj;
			if (TextUtils.isEmpty(hashKey) || adapter.listView == null) {
				return;
			}

			int count = adapter.listView.getChildCount();
			for (int i = 0; i < count; i++) {
				View itemView = adapter.listView.getChildAt(i);

				if (itemView == null) {
					continue;
				}

				// 找到相同的id
				Object tag = itemView.getTag(R.id.tag_data);
				if (tag == null) {
					continue;
				}
				if (tag instanceof AppBean) {
					AppBean objBean = (AppBean) tag;
					if (itemView.getTag() != null && TextUtils.equals(hashKey, objBean.getDownloadId())) {
						// An AppBean row can use either holder type; a row whose holder is neither
						// type is left as it is.
						if (itemView.getTag() instanceof AppGridHolder) {
							adapter.bindAppItem(objBean, (AppGridHolder) itemView.getTag());
						} else if (itemView.getTag() instanceof AppItemHolder) {
							adapter.bindAdItem(objBean, (AppItemHolder) itemView.getTag());
						}
					}
				} else if (tag instanceof VideoBean) {
					VideoBean objBean = (VideoBean) tag;
					if (TextUtils.equals(hashKey, objBean.getDownloadId())) {
						adapter.bindVideoItem(objBean, (VideoItemHolder) itemView.getTag());
					}
				} else if (tag instanceof MusicBean) {
					MusicBean objBean = (MusicBean) tag;
					if (TextUtils.equals(hashKey, objBean.getDownloadId())) {
						adapter.bindMusicItem(objBean, (GameItemHolder) itemView.getTag());
					}
				} else if (tag instanceof PictureBean) {
					PictureBean objBean = (PictureBean) tag;
					if (TextUtils.equals(hashKey, objBean.getDownloadId())) {
						adapter.bindPictureItem(objBean, (PictureItemHolder) itemView.getTag());
					}
				}
			}
		}
			break;
		// Same walk as code 1, but AppBean rows are matched by apk id instead of download id, and
		// other bean types are skipped.
		case 2: {
			String hashKey = (String) msg.obj;
			if (TextUtils.isEmpty(hashKey) || adapter.listView == null) {
				return;
			}

			int count = adapter.listView.getChildCount();
			for (int i = 0; i < count; i++) {
				View itemView = adapter.listView.getChildAt(i);

				if (itemView == null) {
					continue;
				}

				// 找到相同的id
				Object tag = itemView.getTag(R.id.tag_data);
				if (tag != null && tag instanceof AppBean) {
					AppBean objBean = (AppBean) tag;
					if (itemView.getTag() != null && TextUtils.equals(hashKey, objBean.getApkid())) {
						if (itemView.getTag() instanceof AppGridHolder) {
							adapter.bindAppItem(objBean, (AppGridHolder) itemView.getTag());
						} else if (itemView.getTag() instanceof AppItemHolder) {
							// 刷新数据
							adapter.bindAdItem(objBean, (AppItemHolder) itemView.getTag());
						}
					}
				}
			}

		}
			break;
		case 3: {
			if (msg.obj != null && msg.obj instanceof Integer) {
				Integer index = (Integer) msg.obj;

				// intValue() makes this the remove(int) call by position; passing the Integer
				// itself would call remove(Object) and look for an equal element instead.
				adapter.items.remove(index.intValue());

				// 过滤下载列表
				adapter.resortItems();
				// 刷新列表
				adapter.notifyDataSetChanged();

				if (adapter.getCount() == 0) {
					adapter.activity.setViewState(3);
				} else {
					adapter.activity.setViewState(2);
				}
			}

		}
			break;
		case 4: {
			// msg.obj is an array of the target ImageView and the Drawable, and arg1 is the hash
			// of the app's download URL.
			Object[] arr = (Object[]) msg.obj;
			final ImageView iconView = (ImageView) arr[0];
			final Drawable iconDrawable = (Drawable) arr[1];

			if (iconView != null && iconDrawable != null) {
				// The view may now show another row; the icon is set only while its tag_data still
				// equals arg1, so a view retagged with a different URL hash keeps its image.
				if (iconView.getTag(R.id.tag_data) != null
						&& ((Integer) iconView.getTag(R.id.tag_data)).intValue() == msg.arg1) {
					iconView.setImageDrawable(iconDrawable);
				}
			}
		}
			break;
		case 5: {
			// 添加下载
			if (msg.obj != null && msg.obj instanceof DownloadTask) {
				DownloadTask task = (DownloadTask) msg.obj;
				// A task already in items is not added again, and the list is not refreshed in
				// that case.
				if (adapter.items.contains(task)) {
					return;
				}
				// 放入items
				adapter.items.add(task);
				// 过滤下载列表
				adapter.resortItems();
				// 刷新列表
				adapter.notifyDataSetChanged();

				if (adapter.getCount() == 0) {
					adapter.activity.setViewState(3);
				} else {
					adapter.activity.setViewState(2);
				}
			}

		}
			break;
		default:
			// do nothing.
			break;
		}
	}
}
