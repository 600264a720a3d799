/*
 * Receives loaded bitmaps and shows the notification with id 211 for the held MusicBean, passing
 * the first bitmap inside a ResultHolder.
 */
package com.talsatra.market.download;

import android.graphics.Bitmap;

import com.talsatra.market.account.NotificationHelper;
import com.talsatra.market.account.ResultHolder;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.util.BitmapListCallback;

import java.util.List;

final class IconLoadCallback implements BitmapListCallback {
	final MusicBean bean;
	final DownloadManager2 downloadManager;

	IconLoadCallback(DownloadManager2 downloadManager, MusicBean bean) {
		this.downloadManager = downloadManager;
		this.bean = bean;
	}

	@Override
	public final void onBitmapsLoaded(List<Bitmap> bmps) {
		ResultHolder holder = new ResultHolder();
		// An empty list yields a null value rather than an error; a null list would throw here.
		holder.value = (bmps.isEmpty() ? null : bmps.get(0));
		NotificationHelper.getInstance(downloadManager.context).showNotification(211, this.bean,
				holder);
	}
}
