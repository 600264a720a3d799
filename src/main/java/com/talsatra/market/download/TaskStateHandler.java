/*
 * Android Handler that passes task state changes to the DownloadManager2 on the looper it is
 * given. NOTIFY_CHANGE messages notify listeners and then update the badge. NOTIFY_LISTENER
 * messages only notify listeners. Each message object must be a DownloadTask.
 */
package com.talsatra.market.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 下载任务状态变化处理
 */
public final class TaskStateHandler extends Handler {

    private static final int NOTIFY_LISTENER = 0x02;
    private static final int NOTIFY_CHANGE = 0x01;

    private DownloadManager2 manager;

    public TaskStateHandler(Looper looper, DownloadManager2 manager) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Any other code, or an object that is not a DownloadTask, is ignored.
        switch (msg.what) {
            case NOTIFY_CHANGE:
                if (msg.obj != null && msg.obj instanceof DownloadTask) {
                    DownloadTask downloadTask = (DownloadTask) msg.obj;
                    manager.notifyListeners(downloadTask);
                    // The badge is refreshed after listeners run, and only for NOTIFY_CHANGE.
                    manager.updateBadge();
                }
                break;
            case NOTIFY_LISTENER:
                if (msg.obj != null && msg.obj instanceof DownloadTask) {
                    DownloadTask downloadTask = (DownloadTask) msg.obj;
                    manager.notifyListeners(downloadTask);
                }
                break;

        }
    }

}
