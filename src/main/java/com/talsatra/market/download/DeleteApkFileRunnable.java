/*
 * Removes a bean's downloaded file from disk, sparing the shared per-apkid APK path that
 * TaskStarter can reuse for ad apps.
 */
package com.talsatra.market.download;

import android.text.TextUtils;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.util.StoragePaths;

import java.io.File;

final class DeleteApkFileRunnable implements Runnable {
	final AppBean app;
	final DownloadManager2 downloadManager;

	DeleteApkFileRunnable(DownloadManager2 downloadManager, AppBean app) {
		this.downloadManager = downloadManager;
		this.app = app;
	}

	@Override
	public final void run() {
		try {
			File file = new File(this.app.getDownloadSavePath());
			// The file is kept only when the bean is app-type and its save path equals appDir +
			// apkid + ".apk".
			if(!(app.getFileType() == MediaType.APP.code && app instanceof AppBean
			        && TextUtils.equals(StoragePaths.appDir + 
			                app.getApkid()+".apk", app.getDownloadSavePath())))
			{
			    if (file.exists()) file.delete();
			}
		} catch (Exception e) {
		    // A null save path makes new File throw; like any other error here it is printed and
		    // swallowed.
		    e.printStackTrace();
		}
	}
}
