/*
 * Builds an AppBean that describes the client itself, so its download goes through the same
 * download call and watcher state as any app's.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

import com.talsatra.market.account.DownloadWatcher;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.UpdateBean;
import com.talsatra.market.dialog.ProgressDialog2;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.StoragePaths;

/**
 * The self-update prompt's buttons. Yes downloads the new client as the task the watcher follows,
 * with its progress dialog; the finished APK installs as any other. No only closes the prompt.
 */
final class UpdateClickListener implements DialogInterface.OnClickListener {

	final DownloadWatcher watcher;
	final UpdateBean update;

	UpdateClickListener(DownloadWatcher watcher, UpdateBean update) {
		this.watcher = watcher;
		this.update = update;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Every other button only dismisses the prompt.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// channelId holds this app's package name, which TaskLoader looks for among stored tasks
			AppBean client = new AppBean();
			client.setApkid(watcher.channelId);
			client.setVersCode(update.versionCode);
			client.setName(watcher.context.getString(R.string.app_name));
			client.setApksize(update.size);
			client.setDownloadName(client.getName());
			client.setDownloadUrl(update.downloadUrl);
			// The download id is the package name too, the same value as the apkid.
			client.setDownloadId(watcher.channelId);
			// The file is named after the package: for package p the path is appDir + p + ".apk",
			// so appDir must end with a separator.
			client.setDownloadSavePath(StoragePaths.appDir + watcher.channelId + ".apk");
			// Both watcher fields are set, and the dialog is shown, before startDownload is
			// called.
			watcher.currentBean = client;
			watcher.listener = new ProgressDialog2(watcher.context);
			watcher.listener.show();
			CommonUtils.startDownload(watcher.context, client);
		}
	}
}
