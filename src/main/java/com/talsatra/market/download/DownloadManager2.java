/*
 * Singleton that coordinates downloads. init builds a fixed-size worker pool, a notify
 * HandlerThread, a database HandlerThread and a main-looper handler, then loads stored tasks
 * through TaskLoader. Add, pause, resume, cancel and restart requests look up the task's
 * DownloadWorker in taskMap and either act on it or hand the task to a background runnable. The
 * mark methods set a task's status and send it to the notify and database handlers; markCompleted
 * also handles notifications, media scanning and stats. taskMap is the shared in-memory task list,
 * and most methods use fields set in init, so init must run first.
 */
package com.talsatra.market.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.HandlerThread;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talsatra.market.account.NotificationHelper;
import com.talsatra.market.account.ScreenObserver;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.VideoBean;
import com.talsatra.market.download.util.FormatUtils;
import com.talsatra.market.executor.ThrottledRunnable;
import com.talsatra.market.interfaces.AppOpenCallback;
import com.talsatra.market.receiver.PackageChangeListener;
import com.talsatra.market.tracking.StatReporter;
import com.talsatra.market.util.AppInfo;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.BitmapLoader;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager2 implements DownloadObserver, AppOpenCallback, PackageChangeListener {
    Context context;
    /**
     * Set to true by TaskLoader when a stored APP task has this application's package name and a
     * higher versCode than the running one.
     */
    public boolean hasNewerVersion;
    private ArrayList<DownloadObserver> listeners;
    private DownloadConfig2 config;
    private HandlerThread notifyThread;
    private TaskStateHandler notifyHandler;
    private HandlerThread databaseThread;
    private DownloadEventHandler databaseHandler;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    ThreadPoolExecutor executor;
    private static DownloadManager2 instance;
    /**
     * Largest getLineId that TaskLoader has seen across stored tasks; starts at 0.
     */
    long maxLineId;
    protected DownloadTaskDao taskStore;
    NotificationHandler mainHandler;
    /**
     * Last badge text from updateBadge: a count, "+99", or "" when no task needs attention. New
     * status listeners receive it when they register.
     */
    private String badgeText;
    ArrayList<PathListener> statusListeners;
    /**
     * Every task the manager knows about, mapped to its active DownloadWorker, or to null when it
     * has none (finished, failed or only loaded from storage); pause, resume, cancel and restart
     * all look up the worker here first.
     */
    protected volatile HashMap<DownloadTask, DownloadWorker> taskMap;
    Toast toast;
    
    static {
        DownloadManager2.instance = null;
    }
    
    /**
     * Sets up only the empty collections; the handlers, executor and store stay null until init.
     */
    private DownloadManager2(final Context context) {
        this.listeners = new ArrayList<DownloadObserver>();
        this.badgeText = "";
        this.taskMap = new HashMap<DownloadTask, DownloadWorker>();
        this.statusListeners = new ArrayList<PathListener>();
        this.maxLineId = 0L;
        this.hasNewerVersion = false;
        this.context = context;
    }
    
    /**
     * Returns the one shared instance, which is built on the first call with that call's context;
     * contexts passed on later calls are not used.
     */
    public static DownloadManager2 getInstance(final Context context) {
        if (DownloadManager2.instance == null) {
            synchronized (DownloadManager2.class) {
                if (DownloadManager2.instance == null) {
                    DownloadManager2.instance = new DownloadManager2(context);
                }
            }
        }
        return DownloadManager2.instance;
    }
    
    /**
     * Must run before the download methods. A null config falls back to DownloadConfig2.create.
     * The pool has getThreadCount() core and maximum threads and an unbounded queue, so extra
     * workers wait in the queue instead of being rejected.
     */
    public final void init(DownloadConfig2 downloadConfig) {
        if (downloadConfig == null) {
            downloadConfig = DownloadConfig2.create(this.context);
        }
        this.config = downloadConfig;
        this.taskStore = this.config.getDao(this.context);
        this.executor = new ThreadPoolExecutor(this.config.getThreadCount(), this.config.getThreadCount(), 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        (this.notifyThread = new HandlerThread("notify_thread")).start();
        this.notifyHandler = new TaskStateHandler(this.notifyThread.getLooper(), this);
        (this.databaseThread = new HandlerThread("database_thread")).start();
        this.databaseHandler = new DownloadEventHandler(this.databaseThread.getLooper(), this);
        this.mainHandler = new NotificationHandler(this.context.getMainLooper(), this);
        this.notificationBuilder = new NotificationCompat.Builder(this.context);
        this.notificationManager = (NotificationManager)this.context.getSystemService("notification");
        // The manager registers itself, so every notifyListeners call also reaches onTaskChanged
        // and the main-looper handler.
        this.addListener(this);
        // Stored tasks are loaded by TaskLoader; the package name and version code let it pick out
        // saved APKs of this application itself.
        ThrottledRunnable.execute(new TaskLoader(this, AppInfo.getPackageName(this.context), AppInfo.getVersionCode(this.context)), true);
    }
    
    public final DownloadConfig2 getConfig() {
        return this.config;
    }
    
    /**
     * Wraps a single task in a one-element list; null is ignored.
     */
    public final void addDownload(final DownloadTask downloadTask) {
        if (downloadTask != null) {
            final ArrayList<DownloadTask> list = new ArrayList<DownloadTask>(1);
            list.add(downloadTask);
            this.addDownloads(list);
        }
    }
    
    /**
     * Queues getCopy() results, not the caller's objects, for TaskStarter; AppBean entries call
     * getCopy through the AppBean type. An empty list does nothing, and a null list throws
     * NullPointerException at isEmpty.
     */
    public final void addDownloads(final List<DownloadTask> list) {
        if (!list.isEmpty()) {
            final ArrayList<DownloadTask> list2 = new ArrayList<DownloadTask>();
            for (final DownloadTask downloadTask : list) {
                if (downloadTask instanceof AppBean) {
                    list2.add(((AppBean)downloadTask).getCopy());
                }
                else {
                    list2.add(downloadTask.getCopy());
                }
            }
            ThrottledRunnable.execute(new TaskStarter(this, list2), true);
        }
    }
    
    /**
     * Only a task with a live worker is paused; tasks that are finished, failed or unknown are
     * left unchanged.
     */
    public final void pauseDownload(final DownloadTask downloadTask) {
        Log.v("DownloadManager", "pauseDownload: " + downloadTask.getDownloadName());
        final DownloadWorker downloadWorker = this.taskMap.get(downloadTask);
        if (downloadWorker != null) {
            downloadWorker.pause();
        }
    }
    
    /**
     * With no worker, the task is submitted again through addDownload, which is how paused tasks
     * loaded from storage start again.
     */
    public final void resumeDownload(final DownloadTask downloadTask) {
        Log.v("DownloadManager", "resumeDownload: " + downloadTask.getDownloadName());
        final DownloadWorker downloadWorker = this.taskMap.get(downloadTask);
        if (downloadWorker != null) {
            downloadWorker.resume();
        }
        else {
            this.addDownload(downloadTask);
        }
    }
    
    /**
     * Three cases. A worker that is queued but not running is taken out of the executor queue and
     * the task goes to PauseTaskRunnable. A running worker is told to cancel. A task with no
     * worker goes to CancelTaskRunnable.
     */
    public final void cancelDownload(final DownloadTask downloadTask) {
        Log.v("DownloadManager", "cancelDownload: " + downloadTask.getDownloadName());
        final DownloadWorker downloadWorker = this.taskMap.get(downloadTask);
        if (downloadWorker != null) {
            if (!downloadWorker.running) {
                this.executor.remove(downloadWorker);
                ThrottledRunnable.execute(new PauseTaskRunnable(this, downloadTask), true);
            }
            else {
                downloadWorker.cancel();
            }
        }
        else {
            ThrottledRunnable.execute(new CancelTaskRunnable(this, downloadTask), true);
        }
    }
    
    /**
     * A live worker is aborted. Otherwise any known task with the same download id is dropped from
     * taskMap and the store, and the given task is reset and added again, so the download begins
     * from scratch.
     */
    public final void restartDownload(final DownloadTask downloadTask) {
        final DownloadWorker downloadWorker = this.taskMap.get(downloadTask);
        if (downloadWorker != null) {
            downloadWorker.abort();
        }
        else {
            final DownloadTask downloadTask2 = this.findDownloadTask(downloadTask.getDownloadId());
            if (downloadTask2 == null) {
                this.addDownload(downloadTask);
            }
            else {
                // Removes by the object that was found, not by the argument, so the entry the map
                // actually holds is cleared.
                this.taskMap.remove(downloadTask2);
                this.taskStore.delete(downloadTask2);
                downloadTask.reset();
                this.addDownload(downloadTask);
            }
        }
    }
    
    /**
     * Scans the in-memory tasks by download id first, then falls back to taskStore.findById, so a
     * task known only to storage is still found.
     */
    public final DownloadTask findDownloadTask(final String s) {
        for (final DownloadTask downloadTask : this.taskMap.keySet()) {
            if (downloadTask.getDownloadId().equals(s)) {
                Log.v("DownloadManager", "findDownloadTaskByAdId from map");
                return downloadTask;
            }
        }
        Log.v("DownloadManager", "findDownloadTaskByAdId from provider");
        return this.taskStore.findById(s);
    }
    
    /**
     * Copies the state of the in-memory task that has the same hashCode onto the caller's object;
     * nothing changes when taskMap is empty or no key matches.
     */
    public final void syncTask(final DownloadTask downloadTask) {
        if (downloadTask != null && this.taskMap != null && !this.taskMap.isEmpty()) {
            final Map hashMap = FormatUtils.toHashMap(this.taskMap.keySet());
            if (hashMap != null) {
                final DownloadTask downloadTask2 = (DownloadTask)hashMap.get(downloadTask.hashCode());
                if (downloadTask2 != null) {
                    downloadTask2.copyTo(downloadTask);
                }
            }
        }
    }
    
    /**
     * Same as syncTask for a whole list; the lookup map is built once for all entries.
     */
    public final void syncTasks(final List<? extends DownloadTask> list) {
        if (list != null && !list.isEmpty() && this.taskMap != null && !this.taskMap.isEmpty()) {
            final Map hashMap = FormatUtils.toHashMap(this.taskMap.keySet());
            if (hashMap != null) {
                for (final DownloadTask downloadTask : list) {
                    final DownloadTask downloadTask2 = (DownloadTask)hashMap.get(downloadTask.hashCode());
                    if (downloadTask2 != null) {
                        downloadTask2.copyTo(downloadTask);
                    }
                }
            }
        }
    }
    
    /**
     * Returns getCopy() of each non-null key; an empty or null map gives an empty list.
     */
    public final List<DownloadTask> getAllTasks() {
        List<DownloadTask> list;
        if (this.taskMap == null || this.taskMap.isEmpty()) {
            list = new ArrayList<DownloadTask>();
        }
        else {
            final List<DownloadTask> list2 = list = new ArrayList<DownloadTask>();
            for (final DownloadTask downloadTask : this.taskMap.keySet()) {
                if (downloadTask != null) {
                    list2.add(downloadTask.getCopy());
                }
            }
        }
        return list;
    }
    
    /**
     * Duplicate observers are ignored; a new observer gets onTasksChanged with the current key set
     * at once.
     */
    public final void addListener(final DownloadObserver downloadObserver) {
        if (downloadObserver != null && !this.listeners.contains(downloadObserver)) {
            this.listeners.add(downloadObserver);
            downloadObserver.onTasksChanged(this.taskMap.keySet());
        }
    }
    
    public final void removeListener(final DownloadObserver downloadObserver) {
        if (downloadObserver != null) {
            this.listeners.remove(downloadObserver);
        }
    }
    
    /**
     * A new listener gets the current badgeText at once instead of waiting for the next change.
     */
    public final void addStatusListener(final PathListener pathListener) {
        if (pathListener != null && !this.statusListeners.contains(pathListener)) {
            this.statusListeners.add(pathListener);
            pathListener.onPathChanged(this.badgeText);
        }
    }
    
    public final void removeStatusListener(final PathListener pathListener) {
        if (pathListener != null) {
            this.statusListeners.remove(pathListener);
        }
    }
    
    /**
     * Counts tasks that still need attention (pending, running, paused or failed) and turns the
     * count into badge text: 0 gives "", 7 gives "7", 150 gives "+99". Status listeners are posted
     * the text on notifyHandler only when it differs from the last one, and badgeText is updated
     * in every case.
     */
    protected final void updateBadge() {
        final Iterator<DownloadTask> iterator = this.taskMap.keySet().iterator();
        int n = 0;
        while (iterator.hasNext()) {
            switch (iterator.next().getDownloadStatus()) {
                case DownloadTask.STATUS_PENDING:
                case DownloadTask.STATUS_RUNNING:
                case DownloadTask.STATUS_PAUSED:
                case DownloadTask.STATUS_ERROR: {
                    ++n;
                    break;
                }
            }
        }
        String s;
        if (n > 0) {
            if (n > 99) {
                s = "+99";
            }
            else {
                s = String.valueOf(n);
            }
        }
        else {
            s = "";
        }
        if (!TextUtils.equals(this.badgeText, s)) {
            this.notifyHandler.post(new NotifyListenersRunnable(this, s));
        }
        this.badgeText = s;
    }
    
    /**
     * Walks the listener list by index and skips any observer whose isIgnored returns true for
     * this task.
     */
    protected final void notifyListeners(final DownloadTask downloadTask) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            final DownloadObserver downloadObserver = this.listeners.get(i);
            if (downloadObserver != null && !downloadObserver.isIgnored(downloadTask)) {
                downloadObserver.onTaskChanged(downloadTask);
            }
        }
    }
    
    /**
     * The mark methods share one pattern: set the status on the live task, then send getCopy()
     * results to notifyHandler and databaseHandler. Queuing uses database message 1; the status
     * updates below use message 2.
     */
    protected final void markQueued(final DownloadTask downloadTask) {
        downloadTask.setDownloadStatus(DownloadTask.STATUS_PENDING);
        this.notifyHandler.sendMessage(this.notifyHandler.obtainMessage(1, downloadTask.getCopy()));
        this.databaseHandler.sendMessage(this.databaseHandler.obtainMessage(1, downloadTask.getCopy()));
    }
    
    protected final void markRunning(final DownloadTask downloadTask) {
        downloadTask.setDownloadStatus(DownloadTask.STATUS_RUNNING);
        this.notifyHandler.sendMessage(this.notifyHandler.obtainMessage(1, downloadTask.getCopy()));
        this.databaseHandler.sendMessage(this.databaseHandler.obtainMessage(2, downloadTask.getCopy()));
    }
    
    /**
     * Sends notify message 2 instead of 1, and writes to the database only when b is true.
     */
    protected final void markRunningAndNotify(final DownloadTask downloadTask, final boolean b) {
        downloadTask.setDownloadStatus(DownloadTask.STATUS_RUNNING);
        this.notifyHandler.sendMessage(this.notifyHandler.obtainMessage(2, downloadTask.getCopy()));
        if (b) {
            this.databaseHandler.sendMessage(this.databaseHandler.obtainMessage(2, downloadTask.getCopy()));
        }
    }
    
    protected final void markSuspended(final DownloadTask downloadTask) {
        downloadTask.setDownloadStatus(DownloadTask.STATUS_PAUSED);
        this.notifyHandler.sendMessage(this.notifyHandler.obtainMessage(1, downloadTask.getCopy()));
        this.databaseHandler.sendMessage(this.databaseHandler.obtainMessage(2, downloadTask.getCopy()));
    }
    
    /**
     * Resets the task, drops it from taskMap and sends database message 3, then removes the saved
     * file. Music files are not deleted here, and any failure while deleting is only printed.
     */
    protected final void markDeleted(final DownloadTask downloadTask) {
        downloadTask.setDownloadStatus(DownloadTask.STATUS_INIT);
        downloadTask.reset();
        this.taskMap.remove(downloadTask);
        this.notifyHandler.sendMessage(this.notifyHandler.obtainMessage(1, downloadTask.getCopy()));
        this.databaseHandler.sendMessage(this.databaseHandler.obtainMessage(3, downloadTask.getCopy()));
        if (downloadTask.getFileType() != MediaType.MUSIC.code) {
            try {
                final File file = new File(downloadTask.getDownloadSavePath());
                if (downloadTask.getFileType() == MediaType.APP.code && downloadTask instanceof AppBean) {
                    final AppBean appBean = (AppBean)downloadTask;
                    // An APK saved exactly at StoragePaths.appDir + apkid + ".apk" is left on
                    // disk, as TaskStarter and DeleteApkFileRunnable keep it.
                    if (TextUtils.equals(StoragePaths.appDir + appBean.getApkid() + ".apk", appBean.getDownloadSavePath())) {
                        return;
                    }
                }
                if (file.exists()) {
                    file.delete();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * The order matters: an APK's package name and version are filled in from the archive before
     * the copies are sent, so the stored record and the taskMap entry that onPackageChanged and
     * onOpen match on apkid both carry them.
     */
    protected final void markCompleted(final DownloadTask downloadTask) {
        if (downloadTask != null && downloadTask.getFileType() == MediaType.APP.code && downloadTask instanceof AppBean) {
            final AppBean appBean = (AppBean)downloadTask;
            if (TextUtils.isEmpty(appBean.getApkid())) {
                // read package name and version from the downloaded archive
                final Context context = this.context;
                final String downloadSavePath = appBean.getDownloadSavePath();
                // Flag 1 is PackageManager.GET_ACTIVITIES; a null result leaves the bean
                // unchanged.
                final PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(downloadSavePath, 1);
                if (packageArchiveInfo != null) {
                    final String packageName = packageArchiveInfo.packageName;
                    if (!TextUtils.isEmpty(packageName)) {
                        appBean.setApkid(packageName);
                    }
                    appBean.setVersCode(packageArchiveInfo.versionCode);
                    appBean.setVers(packageArchiveInfo.versionName);
                }
            }
        }
        downloadTask.setDownloadStatus(DownloadTask.STATUS_FINISHED);
        this.notifyHandler.sendMessage(this.notifyHandler.obtainMessage(1, downloadTask.getCopy()));
        // Keeps the task listed with no worker, so the badge and getAllTasks still see it,
        // pauseDownload does nothing, and resumeDownload adds it again.
        this.taskMap.put(downloadTask, null);
        this.databaseHandler.sendMessage(this.databaseHandler.obtainMessage(2, downloadTask.getCopy()));
        if (downloadTask != null) {
            if (downloadTask.getFileType() == MediaType.APP.code && downloadTask instanceof AppBean) {
                // notify unless the screen is on and unlocked
                int n;
                if (ScreenObserver.getInstance(this.context).isScreenOn(this.context)) {
                    ScreenObserver.getInstance(this.context);
                    if (!ScreenObserver.isKeyguardLocked(this.context)) {
                        n = 0;
                    }
                    else {
                        n = 1;
                    }
                }
                else {
                    n = 1;
                }
                if (n != 0) {
                    this.notifyHandler.post(new DownloadNotifyRunnable(this, downloadTask));
                }
                // When the setting read under AppSettings.settingNotification is true (its value
                // field is the default), the finished APK is passed straight to
                // CommonUtils.handleAppClick.
                if (SharedPrefs.getBoolean(this.context, "SETTING_PRE", AppSettings.settingNotification.key, AppSettings.settingNotification.value) && downloadTask instanceof AppBean) {
                    CommonUtils.handleAppClick(this.context, (AppBean)downloadTask);
                }
            }
            else if (downloadTask.getFileType() == MediaType.VIDEO.code || downloadTask.getFileType() == MediaType.MUSIC.code || downloadTask.getFileType() == MediaType.PICTURE.code) {
                final Context context = this.context;
                final String mediaFilePath = downloadTask.getDownloadSavePath();
                // Video, music and picture files are announced to the media scanner with a file
                // Uri of their save path.
                final Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(new File(mediaFilePath)));
                context.sendBroadcast(intent);
            }
        }
        if (downloadTask.getFileType() == MediaType.APP.code && downloadTask instanceof AppBean) {
            final AppBean appBean3 = (AppBean)downloadTask;
            StatReporter.reportAdExposure(MarketApplication.getInstance(), appBean3);
        }
        StatReporter.reportDownload(MarketApplication.getInstance(), downloadTask);
        if (downloadTask.getFileType() == MediaType.APP.code && downloadTask instanceof AppBean) {
            final AppBean appBean4 = (AppBean)downloadTask;
            // The per-app notifications at getId()+209 and getId()+210 are cleared before
            // notification 209 is shown for this app.
            NotificationHelper.getInstance(this.context).cancelNotification(appBean4.getId() + 209);
            NotificationHelper.getInstance(this.context).cancelNotification(appBean4.getId() + 210);
            NotificationHelper.getInstance(this.context).showNotification(209, appBean4, null);
        }
        else if (downloadTask.getFileType() == MediaType.MUSIC.code && downloadTask instanceof MusicBean) {
            final MusicBean musicBean = (MusicBean)downloadTask;
            final ArrayList<String> list = new ArrayList<String>();
            list.add(musicBean.getIconPath());
            // The music icon is loaded blurred at 48 dp square, and IconLoadCallback receives the
            // result.
            BitmapLoader.loadBitmapsWithBlur(this.context, list, CommonUtils.dpToPx(48.0f), CommonUtils.dpToPx(48.0f), new IconLoadCallback(this, musicBean));
        }
        else if (downloadTask.getFileType() == MediaType.VIDEO.code && downloadTask instanceof VideoBean) {
            final VideoBean videoBean = (VideoBean)downloadTask;
            NotificationHelper.getInstance(this.context).showNotification(212, videoBean, null);
        }
    }
    
    /**
     * Like markCompleted, keeps the task in taskMap with a null worker so resumeDownload can add
     * it again.
     */
    protected final void markFailed(final DownloadTask downloadTask) {
        downloadTask.setDownloadStatus(DownloadTask.STATUS_ERROR);
        this.notifyHandler.sendMessage(this.notifyHandler.obtainMessage(1, downloadTask.getCopy()));
        this.taskMap.put(downloadTask, null);
        this.databaseHandler.sendMessage(this.databaseHandler.obtainMessage(2, downloadTask.getCopy()));
    }
    
    @Override
    public final void onPackageChanged(final String action, final String packageName) {
        if (TextUtils.equals(action, "android.intent.action.PACKAGE_ADDED") || TextUtils.equals(action, "android.intent.action.PACKAGE_REPLACED")) {
            final List<DownloadTask> allTasks = this.getAllTasks();
            final boolean deleteAfterInstall = SharedPrefs.getBoolean(this.context, "SETTING_PRE", AppSettings.storageSaving.key, AppSettings.storageSaving.value);
            for (final DownloadTask downloadTask : allTasks) {
                if (downloadTask != null && downloadTask.getDownloadStatus() == DownloadTask.STATUS_FINISHED && downloadTask.getFileType() == MediaType.APP.code && downloadTask instanceof AppBean) {
                    final AppBean appBean = (AppBean)downloadTask;
                    final boolean adApp = appBean.isAdApp();
                    if (TextUtils.equals(packageName, appBean.getApkid())) {
                        if (adApp) {
                            StatReporter.reportAdInstall(this.context, appBean);
                        }
                        StatReporter.reportAppInstall(this.context, appBean);
                        if (deleteAfterInstall) {
                            ThrottledRunnable.execute(new DeleteApkFileRunnable(this, appBean), true);
                        }
                        NotificationHelper.getInstance(this.context).cancelNotification(appBean.getId() + 209);
                        NotificationHelper.getInstance(this.context).cancelNotification(appBean.getId() + 210);
                        NotificationHelper.getInstance(this.context).showNotification(210, appBean, null);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * No-op; the manager reacts only to single-task changes.
     */
    @Override
    public final void onTasksChanged(final Set<DownloadTask> set) {
    }
    
    /**
     * Relays each task change to the main-looper handler as message 1; null tasks and calls made
     * before init are skipped.
     */
    @Override
    public final void onTaskChanged(final DownloadTask downloadTask) {
        if (this.mainHandler != null && downloadTask != null) {
            this.mainHandler.sendMessage(this.mainHandler.obtainMessage(1, downloadTask));
        }
    }
    
    /**
     * Never ignores a task, so every notifyListeners call reaches onTaskChanged.
     */
    @Override
    public final boolean isIgnored(final DownloadTask downloadTask) {
        return false;
    }
    
    @Override
    public void onOpen(final String s) {
        if (!TextUtils.isEmpty(s)) {
            System.out.println("tester onOpen pkg=" + s);
            List<DownloadTask> snapshot;
            while (true) {
                try {
                    snapshot = new ArrayList<DownloadTask>(this.taskMap.keySet());
                    break;
                }
                catch (ConcurrentModificationException ex) {
                    // the map changed while copying; take the copy again
                }
            }
            for (final DownloadTask downloadTask : snapshot) {
                if (downloadTask != null && downloadTask.getFileType() == MediaType.APP.code && downloadTask.getDownloadStatus() == DownloadTask.STATUS_FINISHED && downloadTask instanceof AppBean) {
                    final AppBean appBean = (AppBean)downloadTask;
                    if (TextUtils.equals(appBean.getApkid(), s) && CommonUtils.compareAppVersion(this.context, appBean.getApkid(), appBean.getVersCode()) == 0 && appBean.getIsActivate() == 0) {
                        if (appBean.isAdApp()) {
                            StatReporter.reportAdUrl(this.context, s);
                        }
                        if (appBean.getInMerIntegral() > 0) {
                            // A positive getInMerIntegral posts IntegralReportTask to the main
                            // looper.
                            this.mainHandler.post(new IntegralReportTask(this, appBean));
                        }
                        StatReporter.reportPackageEvent(this.context, s, appBean.getMtcode(), appBean.getId());
                        System.out.println("tester activate pkg=" + s);
                        // Setting isActivate to 1 keeps later opens from reporting the same task
                        // again; database message 4 carries the bean itself, not a copy.
                        appBean.setIsActivate(1);
                        this.databaseHandler.sendMessage(this.databaseHandler.obtainMessage(4, appBean));
                        this.notifyHandler.sendMessage(this.notifyHandler.obtainMessage(2, appBean.getCopy()));
                        return;
                    }
                }
            }
        }
    }
}
