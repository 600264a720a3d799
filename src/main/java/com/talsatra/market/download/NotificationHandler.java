/*
 * Keeps the status bar notification for each download in step with the task's status. Each task's
 * notification id is the hash code of its download id. A running task gets a progress notification
 * that opens DownloadManagerActivity. Every other known status removes the notification. On Jelly
 * Bean and later it uses the manager's shared notification builder. On older versions it builds a
 * Notification with a custom RemoteViews layout.
 */
package com.talsatra.market.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.talsatra.market.activity.DownloadManagerActivity;
import com.talsatra.market.interfaces.BaseHandler;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.TraceUtil;

/**
 * 系统通知的处理
 */
final class NotificationHandler extends BaseHandler {

    // 通知状态变化及进度更新
    private static final int EVENT_CHANGE_STATUS = 1;

    @Override
    public final void onHandleMessage(Message msg, Object object) {
        // The object argument is cast to DownloadManager2. The constructor hands the manager to
        // BaseHandler for this purpose.
        DownloadManager2 downloadManager = (DownloadManager2) object;
        if (msg != null) {
            switch (msg.what) {
                case EVENT_CHANGE_STATUS:
                    if (msg.obj != null && msg.obj instanceof DownloadTask) {
                        DownloadTask downloadTask = (DownloadTask) msg.obj;
                        String downloadId = downloadTask.getDownloadId();
                        // Tasks with an empty or null id are skipped because they cannot supply a
                        // stable notification id.
                        if (!TextUtils.isEmpty(downloadId)) {
                            // The same id always hashes to the same value. Updates therefore
                            // replace the existing notification, and cancel removes the right one.
                            int notifyId = downloadId.hashCode();
                            // A status that matches no case leaves the notification untouched.
                            switch (downloadTask.getDownloadStatus()) {
                                case DownloadTask.STATUS_INIT:
                                case DownloadTask.STATUS_PENDING:
                                case DownloadTask.STATUS_PAUSED:
                                case DownloadTask.STATUS_FINISHED:
                                case DownloadTask.STATUS_ERROR:
                                    downloadManager.notificationManager.cancel(notifyId);
                                    break;
                                case DownloadTask.STATUS_RUNNING:
                                    Context context = downloadManager.context;
                                    Intent intent = new Intent();
                                    intent.setClass(context, DownloadManagerActivity.class);
                                    // The notification id also serves as the request code, which
                                    // gives each task its own PendingIntent. FLAG_UPDATE_CURRENT
                                    // refreshes an existing one instead of creating another.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(context,
                                            notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    long currentTime = System.currentTimeMillis();
                                    int progress = downloadTask.getDownloadProgress();
                                    String speed = downloadTask.getDownloadSpeedStr();
                                    // The builder is shared across all tasks. Every setter is
                                    // applied again on each update so that no values from another
                                    // task carry over.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        downloadManager.notificationBuilder
                                                .setContentTitle(downloadTask.getDownloadName())
                                                .setAutoCancel(true).setSmallIcon(R.drawable.menu_icon_wdown)
                                                .setContentInfo(progress + "%").setOnlyAlertOnce(true)
                                                .setContentText(String.valueOf(speed))
                                                .setProgress(100, progress, false).setOngoing(true)
                                                .setContentIntent(pendingIntent);
                                        Notification notification = downloadManager.notificationBuilder.build();
                                        // Plain assignment leaves FLAG_AUTO_CANCEL as the only
                                        // flag, replacing every flag that build() set.
                                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                                        downloadManager.notificationManager.notify(notifyId, notification);
                                    } else {
                                        // 兼容处理
                                        try {
                                            // Older versions use the deprecated constructor and a
                                            // custom content view.
                                            Notification notification = new Notification(
                                                    R.drawable.ic_launcher, downloadTask.getDownloadName(),
                                                    currentTime);
                                            RemoteViews contentView = new RemoteViews(downloadManager.context
                                                    .getPackageName(),
                                                    R.layout.notification_download_compat);
                                            contentView.setImageViewResource(R.id.status_icon,
                                                    R.drawable.menu_icon_wdown);
                                            contentView.setTextViewText(R.id.status_text,
                                                    downloadTask.getDownloadName());
                                            contentView.setProgressBar(R.id.status_progress, 100, progress,
                                                    false);
                                            contentView.setTextViewText(R.id.status_progress_text, progress
                                                    + "%");
                                            contentView.setTextViewText(R.id.status_remain_time, speed);
                                            notification.contentView = contentView;
                                            notification.contentIntent = pendingIntent;
                                            downloadManager.notificationManager.notify(notifyId, notification);
                                        } catch (Exception e) {
                                            // If building or posting the notification throws, the
                                            // error is logged and this update is skipped.
                                            TraceUtil.logFallback();
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    public NotificationHandler(Looper looper, DownloadManager2 downloadManager) {
        super(looper, downloadManager);
    }
}
