/*
 * Forwards download-manager callbacks to a progress dialog for one app. The constructor registers
 * with DownloadManager2. isIgnored lets through only the APP-type task whose download id matches
 * currentBean. onTaskChanged copies that task into currentBean and posts message 0 to a
 * main-looper ProgressHandler, which pushes the progress to listener. Callers set the public
 * currentBean and listener fields. restartApp is an unrelated static helper that sends the user
 * home and ends the process.
 */
package com.talsatra.market.account;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.talsatra.market.activity.MainActivity;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.dialog.ProgressDialog2;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadObserver;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.MediaType;
import com.talsatra.market.util.AppInfo;

import java.util.Set;

public final class DownloadWatcher implements DownloadObserver
{

    public Context context;

    public String channelId;

    public ProgressDialog2 listener;

    public ProgressHandler handler;

    public AppBean currentBean;

    public DownloadWatcher(Context context)
    {
        this.context = context;
        channelId = AppInfo.getPackageName(context);
        // Bound to the main looper, so the dialog is updated on the UI thread whichever thread the
        // manager reports from.
        handler = new ProgressHandler(context.getMainLooper(), this);
        // Callbacks can start before currentBean is set; isIgnored filters them out until then.
        DownloadManager2.getInstance(context).addListener(this);
    }

    @Override
    public void onTasksChanged(Set<DownloadTask> tasks)
    {
    }

    @Override
    public boolean isIgnored(DownloadTask downloader)
    {
        // Example: a music task, or another app's task, returns true and is skipped.
        return (downloader == null)
                || (downloader.getFileType() != MediaType.APP.code)
                || (currentBean == null)
                || !(TextUtils.equals(currentBean.getDownloadId(), downloader.getDownloadId()));
    }

    @Override
    public void onTaskChanged(DownloadTask downloader)
    {
        if (TextUtils.equals(currentBean.getDownloadId(), downloader.getDownloadId()))
        {
            // The copy must happen before the message is sent, because the handler reads progress
            // from currentBean.
            downloader.copyDownloadDataTo(currentBean);
            Message message = Message.obtain();
            // 0: update the progress on the main thread
            message.what = 0;
            handler.sendMessage(message);
        }
    }

    public static boolean restartApp(Context ctx)
    {
        if (ctx instanceof MainActivity)
        {
            ((MainActivity) ctx).finish();
        }
        // Above API 7 it opens the home screen in a new task, then kills its own process and exits
        // the VM. On older levels it asks ActivityManager to restart the package. It returns true
        // in both branches.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
        {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
        else
        {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(ctx.getPackageName());
        }
        return true;
    }
}
