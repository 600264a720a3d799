/*
 * Carries download-progress updates to the UI thread for a DownloadWatcher. The watcher posts
 * message 0, and handleMessage reads currentBean's progress and sets it on the watcher's listener
 * dialog. The watcher is held only weakly, so queued messages don't keep it alive; once it is
 * collected, messages are dropped.
 */
package com.talsatra.market.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ProgressHandler extends Handler
{
    private WeakReference<DownloadWatcher> watcher;

    public ProgressHandler(Looper looper, DownloadWatcher watcher)
    {
        super(looper);
        this.watcher = new WeakReference<DownloadWatcher>(watcher);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (watcher != null)
        {
            DownloadWatcher watcher = this.watcher.get();
            if (watcher != null)
            {
                final DownloadWatcher outer = watcher;
                switch (msg.what)
                {
                    // progress update
                    case 0:
                        // Both fields are public and callers can set or clear them at any time, so
                        // each is checked before use.
                        if ((outer.listener != null) && (outer.currentBean != null))
                        {
                            outer.listener.setProgress(outer.currentBean.getDownloadProgress());
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
