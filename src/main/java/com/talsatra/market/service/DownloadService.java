package com.talsatra.market.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.util.CommonUtils;

/**
 * Hands a task to the download manager (extras "download_type" 1 and "intent_downloadtask"), and
 * serves the notification actions: install a finished app, open an installed one.
 */
public class DownloadService extends Service {

    public static final String ACTION_INSTALL = "com.talsatra.market.notify.install";
    public static final String ACTION_OPEN = "com.talsatra.market.notify.open";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        if (ACTION_INSTALL.equals(intent.getAction())) {
            CommonUtils.handleAppClick(this, this, (AppBean) intent.getParcelableExtra("intent_appbean"));
        } else if (ACTION_OPEN.equals(intent.getAction())) {
            AppBean appBean = intent.getParcelableExtra("intent_appbean");
            if (appBean != null) {
                Intent launch = getPackageManager().getLaunchIntentForPackage(appBean.getApkid());
                if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launch);
                }
                DownloadManager2.getInstance(this).onOpen(appBean.getApkid());
            }
        } else if (intent.getIntExtra("download_type", 0) == 1) {
            DownloadTask task = intent.getParcelableExtra("intent_downloadtask");
            DownloadManager2.getInstance(this).addDownload(task);
        }
        return START_NOT_STICKY;
    }
}
