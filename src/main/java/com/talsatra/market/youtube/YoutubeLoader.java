/*
 * Manages the downloaded player library jar. start runs a DownloadYoutubeTask that uses this
 * object's context and progressDialog. The static helpers open youtube.jar under appDataDir with a
 * DexClassLoader and reach into it by reflection. getYoutubeVersion reads a static VERSION field
 * and loadYoutubeMaker builds the library's maker object; each returns 0 or null when the jar is
 * absent or loading fails.
 */
package com.talsatra.market.youtube;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talsatra.market.Placeholder;
import com.talsatra.market.interfaces.IDownloadProxy;
import com.talsatra.market.interfaces.IYoutubeMaker;
import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.util.TraceUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Downloads the YouTube player library jar and loads classes from it.
 */
public final class YoutubeLoader {

    /**
     * The download task dismisses this when it finishes or is cancelled.
     */
    ProgressDialog progressDialog;

    private AsyncTask<String, Integer, Boolean> task;
    Context context;

    public YoutubeLoader(Context context) {
        this.context = context;
    }

    /**
     * Get version of YoutubeLib
     */
    @SuppressLint("NewApi")
    public static int getYoutubeVersion(Context context) {
        int result = 0;
        String path = StoragePaths.appDataDir + File.separator + "youtube.jar";
        File myFile = new File(path);
        if (myFile.exists()) {
            try {
                // The app cache dir holds the optimized dex output, and the app's class loader is
                // the parent, so library classes can resolve the app's interfaces.
                DexClassLoader classLoader = new DexClassLoader(myFile.getAbsolutePath(), context.getCacheDir()
                        .getAbsolutePath(), null, context.getClassLoader());
                @SuppressWarnings("rawtypes")
                Class youTubeMakerClz = classLoader
                        .loadClass("com.talsatra.market.youtubelib.Version");
                Field field = youTubeMakerClz.getField("VERSION");
                // A null receiver only works for a static field; any reflection failure leaves the
                // result at 0.
                result = field.getInt(null);
            } catch (Exception e) {
                TraceUtil.logFallback();
            }
        }
        return result;
    }

    @SuppressLint("NewApi")
    public final void start(final DownloadCallback callback) {
        // Only one download runs at a time: a previous task is cancelled with interruption, and
        // its cancel callback dismisses the dialog.
        if (task != null) {
            task.cancel(true);
        }
        // start downloading the library
        task = new DownloadYoutubeTask(this, callback).execute();

    }

    /**
     * Load the youtube lib maker from the downloaded jar
     */
    @SuppressLint("NewApi")
    public static IYoutubeMaker loadYoutubeMaker(Activity activity, IDownloadProxy downloadProxy) {
        IYoutubeMaker maker = null;
        if (activity != null) {
            String path = StoragePaths.appDataDir + File.separator + "youtube.jar";
            File file = new File(path);
            if (file.exists()) {
                try {
                    DexClassLoader classLoader = new DexClassLoader(file.getAbsolutePath(), activity.getCacheDir()
                            .getAbsolutePath(), null, activity.getClassLoader());
                    @SuppressWarnings("rawtypes")
                    Class youTubeMakerClz = classLoader
                            .loadClass("com.talsatra.market.youtubelib.YoutubeMaker");
                    // The library class must have a public constructor taking an Activity, an
                    // Object and an IDownloadProxy; a Placeholder fills the Object slot.
                    @SuppressWarnings("rawtypes")
                    Constructor constructor = youTubeMakerClz.getConstructor(new Class[] { Activity.class,
                            Object.class, IDownloadProxy.class });
                    // The cast fails unless the loaded class implements the app's IYoutubeMaker,
                    // and like a missing class or constructor, that failure yields null.
                    maker = (IYoutubeMaker) constructor.newInstance(activity, new Placeholder(), downloadProxy);
                } catch (Exception e) {
                    maker = null;
                    TraceUtil.logFallback();
                }
            }
        }
        return maker;
    }

}
