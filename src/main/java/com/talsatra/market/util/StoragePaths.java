/*
 * Holds process-wide static paths and flags. Directory paths are built once at class load from the
 * external storage root plus "/STORE/", and each ends with a slash so that file names can be
 * appended directly.
 */
package com.talsatra.market.util;

import android.os.Build;
import android.os.Environment;

import com.talsatra.market.application.MarketApplication;

public final class StoragePaths {
    /**
     * True only on API levels above JELLY_BEAN.
     */
    public static final boolean hasJellyBeanOrLater = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN;
    public static final String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String rootDir = (externalStorage + "/STORE/");
    /**
     * The paths below are concatenated during static initialization, so reassigning mediaDir later
     * does not update videoDir, appDir, musicDir or pictureDir.
     */
    public static String mediaDir = rootDir;
    public static String httpCacheDir = (rootDir + "httpcache/");
    public static String jsonCacheDir = (rootDir + "jsoncache/");
    public static String crashLogDir = (rootDir + "crash_log/");
    public static String crashUploadFileName = "crash_file_upload.log";
    public static String lyricCacheDir = (rootDir + "lyric_cache/");
    public static String bgameDir = (rootDir + "bgame/");
    public static String videoDir = (mediaDir + "video/");
    public static String appDir = (mediaDir + "app/");
    public static String musicDir = (mediaDir + "music/");
    public static String pictureDir = (mediaDir + "picture/");
    /**
     * Built at class load from the package name of the MarketApplication instance.
     */
    public static String appDataDir = "/data/data/" + AppInfo.getPackageName(MarketApplication.getInstance()) + "/";
    /**
     * Has no initializer, so it is null until assigned.
     */
    public static String cacheRoot;
    public static String currentDir = "";
    public static int counter = 0;
    public static boolean initialized = false;
    public static boolean enabled = false;
    public static int retryCount = 0;
    public static boolean debugMode = false;
}
