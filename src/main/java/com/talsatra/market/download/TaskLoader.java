/*
 * Rebuilds taskMap from the task store and decides which interrupted downloads start again. Stored
 * tasks are visited from last to first. Saved APKs of this application that are not newer than the
 * running version are set aside and deleted from the store, while a newer one sets
 * hasNewerVersion. Every other task gets its status normalised and is put into taskMap with no
 * worker; the ones chosen to resume go to addDownloads, and then updateBadge refreshes the badge.
 */
package com.talsatra.market.download;

import android.text.TextUtils;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.receiver.ConnectChangeReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class TaskLoader implements Runnable
{
    /**
     * Package name and version code of the running application, compared with saved APK tasks.
     */
    final String packageName;
    final int versionCode;
    final DownloadManager2 manager;
    
    TaskLoader(final DownloadManager2 manager, final String packageName, final int versionCode) {
        this.manager = manager;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }
    
    @Override
    public final void run() {
        final List<AppBean> list = new ArrayList<AppBean>();
        // When the store returns no tasks nothing happens, not even updateBadge.
        final List<DownloadTask> all = this.manager.taskStore.findAll();
        final ArrayList<DownloadTask> list2 = new ArrayList<DownloadTask>();
        if (!all.isEmpty()) {
            final boolean wifi = ConnectChangeReceiver.isWifi();
            for (int i = all.size() - 1; i >= 0; --i) {
                final DownloadTask downloadTask = all.get(i);
                // Tracks the highest line id across all stored tasks, including those set aside
                // below.
                this.manager.maxLineId = Math.max(this.manager.maxLineId, downloadTask.getLineId());
                Label_0403: {
                    if (downloadTask.getFileType() == MediaType.APP.code && downloadTask instanceof AppBean) {
                        final AppBean appBean = (AppBean)downloadTask;
                        if (TextUtils.equals(this.packageName, appBean.getApkid())) {
                            // An APK of this application at the same or an older version is left
                            // out of taskMap and deleted later; a newer one stays and sets
                            // hasNewerVersion.
                            if (appBean.getVersCode() <= this.versionCode) {
                                list.add(appBean);
                                continue;
                            }
                            this.manager.hasNewerVersion = true;
                        }
                    }
                    // interrupted tasks resume on wifi, otherwise only when at most 50 MB remain
                    switch (downloadTask.getDownloadStatus()) {
                        // A pending task becomes paused if some bytes are already saved, otherwise
                        // init.
                        case DownloadTask.STATUS_PENDING: {
                            if (downloadTask.getDownloadFinishedSize() > 0L) {
                                downloadTask.setDownloadStatus(DownloadTask.STATUS_PAUSED);
                            }
                            else {
                                downloadTask.setDownloadStatus(DownloadTask.STATUS_INIT);
                            }
                            if (!wifi) {
                                // Without wifi, a task resumes only when its total size is known
                                // and at most 52428800 bytes (50 MB) remain: 80 MB total with 40
                                // MB done resumes, but 120 MB total with 40 MB done does not.
                                if (downloadTask.getDownloadTotalSize() <= 0L || downloadTask.getDownloadTotalSize() - downloadTask.getDownloadFinishedSize() > 52428800L) {
                                    break;
                                }
                            }
                            list2.add(downloadTask);
                            break;
                        }
                        // A task stored as running is paused and follows the same resume rule;
                        // both break forms lead to the taskMap.put below.
                        case DownloadTask.STATUS_RUNNING: {
                            downloadTask.setDownloadStatus(DownloadTask.STATUS_PAUSED);
                            if (!wifi) {
                                if (downloadTask.getDownloadTotalSize() <= 0L || downloadTask.getDownloadTotalSize() - downloadTask.getDownloadFinishedSize() > 52428800L) {
                                    break Label_0403;
                                }
                            }
                            list2.add(downloadTask);
                            break Label_0403;
                        }
                        // Failed tasks become paused or init but are not queued to start again.
                        case DownloadTask.STATUS_ERROR:
                            if (downloadTask.getDownloadFinishedSize() > 0L) {
                                downloadTask.setDownloadStatus(DownloadTask.STATUS_PAUSED);
                                break;
                            }
                            downloadTask.setDownloadStatus(DownloadTask.STATUS_INIT);
                            break;
                    }
                }
                // Every task not set aside is tracked with a null worker.
                this.manager.taskMap.put(downloadTask, null);
            }
            // The loop ran backwards, so reversing restores the store's order before the tasks are
            // queued.
            Collections.reverse(list2);
            this.manager.addDownloads(list2);
            for (final AppBean bean : list) {
                if (bean.getVersCode() <= this.versionCode) {
                    this.manager.taskStore.delete(bean);
                }
            }
            // The badge is recomputed once, after every task is in taskMap.
            this.manager.updateBadge();
        }
    }
}
