/*
 * Queues a batch of download tasks on the manager's executor, skipping ones with no URL or with a
 * worker already in taskMap. Unknown tasks get the next line id, a DownloadWorker and a toast,
 * unless an ad APK at the matching version already sits on disk, which is recorded as completed
 * instead. Tasks already known by download id are requeued when unfinished, or only announced with
 * a toast when finished.
 */
package com.talsatra.market.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.util.StoragePaths;

import java.io.File;
import java.util.Iterator;
import java.util.List;

final class TaskStarter implements Runnable {
	final DownloadManager2 downloadManager;
	final List tasks;

	TaskStarter(DownloadManager2 downloadManager, List tasks) {
		this.downloadManager = downloadManager;
		this.tasks = tasks;
	}

	@Override
	public final void run() {
		DownloadManager2 manager = downloadManager;
		
		Iterator<DownloadTask> tasksIt = tasks.iterator();
		while (tasksIt.hasNext()) {
            // tasks is a raw List, so any element that is not a DownloadTask throws
            // ClassCastException on this assignment.
            DownloadTask task = tasksIt.next();
            if (TextUtils.isEmpty(task.getDownloadUrl())) {
                continue;
            }
            
            // A task that already has a worker is not given a second one.
            DownloadWorker worker = manager.taskMap.get(task);
            if (worker != null) {
                continue;
            }

            DownloadTask dbTask = manager.findDownloadTask(task.getDownloadId());
            if (dbTask == null) {
            	if(task instanceof AppBean){
            		AppBean app = (AppBean)task;
            		if(app.isAdApp() && !TextUtils.isEmpty(app.getApkid()))
                	{
                		// This is the path DeleteApkFileRunnable spares, so an earlier ad download
                		// can be reused here.
                		File adf = new File(StoragePaths.appDir + app.getApkid()+".apk");
                		if(adf.exists())
                		{
                			int vcode = app.getVersCode();
                			PackageManager pManager = manager.context.getPackageManager();
                			PackageInfo info = pManager.getPackageArchiveInfo(adf.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                			// An unreadable archive counts as version -1. Example: versCode 12 and
                			// archive versionCode 12 mark the app queued, then completed, and skip
                			// the download.
                			if( vcode == (info==null?-1:info.versionCode))
                			{
                				app.setDownloadSavePath(adf.getAbsolutePath());
                				manager.markQueued(app);
                				manager.markCompleted(app);
                				continue;
                			}
                		}
                	}
            	}
                
            	// Line ids grow by one per new task, so later-queued tasks get larger ids.
            	manager.maxLineId++;
            	task.setLineId(manager.maxLineId);
            	DownloadWorker downloadWorker = new DownloadWorker(manager, task);
                // The worker is registered before it is executed, so a repeat call finds it at the
                // taskMap check.
                manager.taskMap.put(task, downloadWorker);
                task.setDownloadStatus(DownloadTask.STATUS_PENDING);
                manager.markQueued(task);
                // Once the executor is shut down the task stays mapped and queued, but no worker
                // runs.
                if(!manager.executor.isShutdown()){
                    manager.executor.execute(downloadWorker);
                }
                manager.mainHandler.post(new ShowDownloadToast(this, task));
            } else {
            	DownloadTask realTask = dbTask;
                // Unfinished states get a fresh worker wrapping the stored record; finished only
                // shows a toast; any other status is left alone.
                switch (realTask.getDownloadStatus()) {
                    case DownloadTask.STATUS_PENDING:
                    case DownloadTask.STATUS_RUNNING:
                    case DownloadTask.STATUS_PAUSED:
                    case DownloadTask.STATUS_INIT:
                    case DownloadTask.STATUS_ERROR:
                        DownloadWorker downloadWorker = new DownloadWorker(manager, realTask);
                        manager.taskMap.put(realTask, downloadWorker);
                        task.setDownloadStatus(DownloadTask.STATUS_PENDING);
                        manager.markQueued(realTask);
                        if(!manager.executor.isShutdown()){
                            manager.executor.execute(downloadWorker);
                        }
                        manager.mainHandler.post(new ShowDownloadMsgToast(this));
                        break;
                    case DownloadTask.STATUS_FINISHED:
                        manager.mainHandler.post(new ShowDownloadFinishToast(this));
                        break;

                    default:
                        break;
                }

            }
        }
	}
}
