/*
 * Sets up process-wide state once, when the app process starts. It keeps itself as the static
 * context and installs the crash handler. It then applies the stored download folder, starts the
 * download manager with the stored thread count, registers the connectivity and package receivers
 * and schedules the pull jobs. The static getters return null until onCreate has run.
 */
package com.talsatra.market.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.bumptech.glide.request.target.ViewTarget;
import com.talsatra.market.account.CrashHandler;
import com.talsatra.market.download.DownloadConfigBuilder;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.lite.R;
import com.talsatra.market.receiver.AppPackageChangedReceiver;
import com.talsatra.market.receiver.ConnectChangeReceiver;
import com.talsatra.market.service.PullScheduler;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.StoragePaths;

import java.io.File;

public class MarketApplication extends Application {

    /**
     * Set only in onCreate. Background code such as SearchTask reads it through getContext.
     */
    private static MarketApplication instance;

    /**
     * Downloads start only while this is true.
     */
    public static boolean downloadEnabled = true;

    static {
        // once per process, before any Glide load: Glide keeps its request under an id of its own,
        // apart from the app's own view tags
        ViewTarget.setTagId(R.id.glide_tag);
    }

    public static MarketApplication getInstance() {
        return instance;
    }

    public static Context a() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so any code called below can already reach the static
        // getters.
        instance = this;
        CrashHandler.getInstance().install();

        // the download folder chosen in Settings, and its sub-folders
        String dir = SharedPrefs.getString(this, "SETTING_PRE", AppSettings.downloadDir.key, AppSettings.downloadDir.value);
        // An empty setting keeps StoragePaths' defaults. A set folder must end with a separator,
        // since the sub-folders are appended directly; e.g. "/sdcard/dl/" gives "/sdcard/dl/app/".
        if (!TextUtils.isEmpty(dir)) {
            StoragePaths.mediaDir = dir;
            StoragePaths.videoDir = StoragePaths.mediaDir + "video/";
            StoragePaths.appDir = StoragePaths.mediaDir + "app/";
            StoragePaths.musicDir = StoragePaths.mediaDir + "music/";
            StoragePaths.pictureDir = StoragePaths.mediaDir + "picture/";
        }
        // Only the top folder is created here. mkdirs returns false without throwing when the
        // folder already exists or cannot be made.
        new File(StoragePaths.mediaDir).mkdirs();

        ConnectChangeReceiver.update(this);
        // The worker thread count comes from the taskNum setting, or from its default when nothing
        // is stored.
        DownloadManager2.getInstance(this).init(new DownloadConfigBuilder(this).setThreadCount(SharedPrefs.getInt(this, "SETTING_PRE", AppSettings.taskNum.key, AppSettings.taskNum.value)).getConfig());
        registerReceiver(new ConnectChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry package: URIs, so without this scheme the filter would match
        // none of them.
        packageFilter.addDataScheme("package");
        registerReceiver(new AppPackageChangedReceiver(), packageFilter);
        // The download manager learns of installs, removals and replacements through this
        // receiver's listener list.
        AppPackageChangedReceiver.addListener(DownloadManager2.getInstance(this));

        PullScheduler.getInstance().scheduleAll(this);
    }
}
