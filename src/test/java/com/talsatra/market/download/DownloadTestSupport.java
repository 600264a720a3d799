/*
 * Resets and redirects the process-wide state the download tests share: the manager and database
 * singletons, the package signature and DeviceInfo, the host preferences and the download folders.
 * restartProcess is used in @Before and after a simulated process death, and finish in @After.
 * awaitStatus is the polling wait the tests use to see status changes made by worker threads.
 */
package com.talsatra.market.download;

import android.content.Context;
import com.talsatra.market.fragment.Screens;
import android.content.pm.Signature;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.receiver.AppPackageChangedReceiver;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.StoragePaths;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ConcurrentModificationException;
import java.util.concurrent.TimeUnit;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers for the download area. The app keeps DownloadManager2 and DownloadDatabase as process
 * singletons; Robolectric runs every test in one JVM, so a test that wants a fresh process (or a
 * restart) drops them and starts the download module as MarketApplication.onCreate does.
 */
public final class DownloadTestSupport {

    private DownloadTestSupport() {
    }

    /** Forgets the singletons of the previous "process" and starts the download module again. */
    public static DownloadManager2 restartProcess(Context app) throws Exception {
        // The old manager is unregistered first; otherwise the receiver would keep passing package
        // events to it after it is dropped.
        AppPackageChangedReceiver.removeListener(DownloadManager2.getInstance(app));
        for (Class<?> c : new Class<?>[]{DownloadManager2.class, DownloadDatabase.class}) {
            // Clearing the static instance fields makes the next getInstance build a new manager
            // and database, as a fresh process would.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        DownloadManager2 manager = DownloadManager2.getInstance(app);
        // Initialized with the config built from the app before it is registered for package
        // events, the same order as at startup.
        manager.init(new DownloadConfigBuilder(app).getConfig());
        AppPackageChangedReceiver.addListener(manager);
        return manager;
    }

    /** Lets running downloads end (completion notices included) before the test's Android goes away. */
    public static void finish(Context app) throws Exception {
        DownloadManager2 manager = DownloadManager2.getInstance(app);
        // shutdown refuses new work but lets queued and running downloads finish. awaitTermination
        // waits up to 20 seconds, and its timeout result is ignored.
        manager.executor.shutdown();
        manager.executor.awaitTermination(20, TimeUnit.SECONDS);
        // images the finished tasks' notices still load (Glide answers on the main looper)
        Screens.settle(1000);
    }

    /**
     * An installed app is always signed; Robolectric's package has no signature, so the md5Cert
     * parameter would be null (and a POST with a null value fails). Signs it and drops the device
     * info built without it.
     */
    public static void signApp(Context app) throws Exception {
        // Gives the package info Robolectric returns a one-entry signature array.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x02, 0x03})};
        // DeviceInfo is a cached singleton; clearing it makes the next use rebuild it from the
        // signed package.
        Field f = DeviceInfo.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Points the SETTING_PRE host keys (catalog, search, download, statistics, update) at a local server. */
    public static void pointHostsAt(Context app, String base) {
        for (String key : new String[]{"server_host", "search_host", "app_download_host", "analysis_host", "update_host"}) {
            SharedPrefs.putString(app, "SETTING_PRE", key, base);
        }
    }

    /** Points the download folders at a fresh folder, as the folder setting does. */
    public static File useDownloadDir(File dir) {
        // Each subfolder is derived from mediaDir with its trailing slash, so for example
        // /tmp/STORE/ gives /tmp/STORE/video/.
        StoragePaths.mediaDir = dir.getAbsolutePath() + "/";
        StoragePaths.videoDir = StoragePaths.mediaDir + "video/";
        StoragePaths.appDir = StoragePaths.mediaDir + "app/";
        StoragePaths.musicDir = StoragePaths.mediaDir + "music/";
        StoragePaths.pictureDir = StoragePaths.mediaDir + "picture/";
        return dir;
    }

    /** Waits (running the main looper) until the manager holds the task with the given status. */
    public static DownloadTask awaitStatus(DownloadManager2 manager, String id, int status) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        DownloadTask task = null;
        while (System.currentTimeMillis() < deadline) {
            // Idles the main looper each round so that status changes posted there are applied
            // before the check.
            ShadowLooper.idleMainLooper();
            try {
                // The task map is read while workers change it. A matching id later in the list
                // replaces an earlier one.
                for (DownloadTask t : manager.getAllTasks()) {
                    if (t.getDownloadId().equals(id)) {
                        task = t;
                    }
                }
            } catch (ConcurrentModificationException e) {
                task = null; // the workers changed the map while we looked: look again
            }
            if (task != null && task.getDownloadStatus() == status) {
                return task;
            }
            Thread.sleep(20);
        }
        // The message includes the last status seen, or none if the id never appeared.
        throw new AssertionError("task " + id + " did not reach status " + status + ", last: "
                + (task == null ? "none" : task.getDownloadStatus()));
    }
}
