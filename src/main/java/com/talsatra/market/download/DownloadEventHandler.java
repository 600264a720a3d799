/*
 * Android Handler that runs task storage operations (insert, save, update, delete) on the looper
 * it is given. Storage calls posted to it therefore run one after another on that thread. Each
 * message code maps to one method on manager.taskStore, and the message object must be a
 * DownloadTask.
 */
package com.talsatra.market.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * <p>
 * 下载任务的存储事件处理
 * </p>
 */
public final class DownloadEventHandler extends Handler {

    /**
     * 插入新的下载任务
     */
    public static final int EVENT_INSERT_TASK = 0x01;

    /**
     * 更新任务
     */
    public static final int EVENT_UPDATE_TASK = 0x02;
    /**
     * 删除指定的下载任务
     */
    public static final int EVENT_DELETE_TASK = 0x03;

    /**
     * 保存下载任务
     */
    public static final int EVENT_SAVE_TASK = 0x04;

    /**
     * Provides the taskStore that each message case calls.
     */
    private DownloadManager2 manager;

    public DownloadEventHandler(Looper looper, DownloadManager2 manager) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Unknown codes fall to default and are dropped.
        switch (msg.what) {
            case EVENT_INSERT_TASK:
                // The instanceof test already rejects null. A message whose obj is missing or of
                // another type is ignored without any error.
                if (msg.obj != null && msg.obj instanceof DownloadTask) {
                    DownloadTask downloadTask = (DownloadTask) msg.obj;
                    manager.taskStore.insert(downloadTask);
                }
                break;
            case EVENT_SAVE_TASK:
                if (msg.obj != null && msg.obj instanceof DownloadTask) {
                    DownloadTask downloadTask = (DownloadTask) msg.obj;
                    manager.taskStore.save(downloadTask);
                }
                break;
            case EVENT_UPDATE_TASK:
                if (msg.obj != null && msg.obj instanceof DownloadTask) {
                    DownloadTask downloadTask = (DownloadTask) msg.obj;
                    manager.taskStore.update(downloadTask);
                }
                break;
            case EVENT_DELETE_TASK:
                if (msg.obj != null && msg.obj instanceof DownloadTask) {
                    DownloadTask downloadTask = (DownloadTask) msg.obj;
                    manager.taskStore.delete(downloadTask);
                }
                break;
            default:
                break;

        }
    }


}
