/*
 * Refreshes rows of a SearchResultAdapter's list on the given looper, driven by the message code.
 * Codes 1 and 3 carry a download id and rebind every visible row whose tagged AppBean or MusicBean
 * has that id. Code 2 carries a package id and rebinds matching app rows. Code 0 redraws the whole
 * list. The adapter is held only weakly, so messages that arrive after it has been collected are
 * dropped.
 */
package com.talsatra.market.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.lite.R;

import java.lang.ref.WeakReference;

final class DownloadHandler extends Handler {
	/**
	 * Weak so that a queued message does not keep the adapter, or the activity it holds,
	 * reachable.
	 */
	private WeakReference<SearchResultAdapter> adapterRef;

	public DownloadHandler(Looper looper, SearchResultAdapter adapter) {
		super(looper);
		adapterRef = new WeakReference<SearchResultAdapter>(adapter);
	}

	@Override
	public final void handleMessage(Message msg) {
		if (adapterRef != null) {
			SearchResultAdapter adapter = adapterRef.get();
			if (adapter != null) {
				// For codes 1 to 3, msg.obj must be a String or the cast fails. Codes other than 0
				// to 3 do nothing.
				switch (msg.what) {
					case 1:
					case 3: {
						String item4DownUrl = (String) msg.obj;
						// Only rows currently attached to the ListView are scanned, so off-screen
						// rows get no update here. The row's data tag decides which bean kind it
						// is, and the row's plain view tag must then be the matching holder type.
						if (!TextUtils.isEmpty(item4DownUrl) && adapter.listView != null) {
							for (int i = 0; i < adapter.listView.getChildCount(); i++) {
								View view = adapter.listView.getChildAt(i);
								if (view != null) {
									Object dataTag = view.getTag(R.id.tag_data);
									if (dataTag != null) {
										if (dataTag instanceof AppBean) {
											AppBean appBean = (AppBean) dataTag;
											// Every matching row is rebound, because the loop does
											// not stop at the first hit.
											if (TextUtils.equals(item4DownUrl, appBean.getDownloadId())) {
												AppItemHolder2 holder = (AppItemHolder2) view.getTag();
												SearchResultAdapter.bindAppItem(adapter.activity, appBean, holder);
											}
										}
										else if (dataTag instanceof MusicBean) {
											MusicBean musicBean = (MusicBean) dataTag;
											if (TextUtils.equals(item4DownUrl, musicBean.getDownloadId())) {
												SearchResultAdapter.bindMusicItem(musicBean, (MusicItemHolder3) view.getTag());
											}
										}
									}
								}
							}
						}
						break;
					}
					case 2: { // 按应用的apkid匹配
						String pkgName4DownUrl = (String) msg.obj;
						if (!TextUtils.isEmpty(pkgName4DownUrl) && adapter.listView != null) {
							for (int i = 0; i < adapter.listView.getChildCount(); i++) {
								View view = adapter.listView.getChildAt(i);
								if (view != null) {
									Object dataTag = view.getTag(R.id.tag_data);
									// Unlike codes 1 and 3, music rows are skipped. The holder is
									// cast before the id check, so every app row must carry an
									// AppItemHolder2.
									if (dataTag != null && dataTag instanceof AppBean) {
										AppBean appBean = (AppBean) dataTag;
										AppItemHolder2 holder = (AppItemHolder2) view.getTag();
										if (TextUtils.equals(pkgName4DownUrl, appBean.getApkid())) {
											SearchResultAdapter.bindAppItem(adapter.activity, appBean, holder);
										}
									}
								}
							}
						}
						break;
					}
					case 0: { // 更新列表
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}
}
