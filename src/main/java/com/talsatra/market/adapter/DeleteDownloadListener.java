/*
 * Delete-dialog button handler: cancels the row item's download through DownloadManager2, then
 * closes the dialog.
 */
package com.talsatra.market.adapter;

import android.content.DialogInterface;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.PictureBean;
import com.talsatra.market.bean.VideoBean;
import com.talsatra.market.download.DownloadManager2;

final class DeleteDownloadListener implements DialogInterface.OnClickListener {

	final DownloadListAdapter adapter;

	final Object item;

	DeleteDownloadListener(DownloadListAdapter adapter, Object item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Each bean type goes to its own cancelDownload overload; a null item or any other type
		// cancels nothing.
		if (item != null) {
			if (item instanceof AppBean) {
				AppBean appBean = (AppBean) item;
				DownloadManager2.getInstance(adapter.activity).cancelDownload(appBean);
			} else if (item instanceof VideoBean) {
				VideoBean objBean = (VideoBean) item;
				DownloadManager2.getInstance(adapter.activity).cancelDownload(objBean);
			} else if (item instanceof MusicBean) {
				MusicBean objBean = (MusicBean) item;
				DownloadManager2.getInstance(adapter.activity).cancelDownload(objBean);
			} else if (item instanceof PictureBean) {
				PictureBean objBean = (PictureBean) item;
				DownloadManager2.getInstance(adapter.activity).cancelDownload(objBean);
			}
		}

		// The dialog is dismissed whether or not anything was cancelled.
		dialog.dismiss();
	}

}
