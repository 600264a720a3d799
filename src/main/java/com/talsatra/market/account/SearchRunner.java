/*
 * Keeps at most one search running. Each load cancels the previous SearchTask, interrupting it if
 * it is running, and starts a new one for the given keywords and listener.
 */
package com.talsatra.market.account;

import android.os.AsyncTask;
import android.os.Build;

/**
 * 执行搜索的Runner类
 */
public final class SearchRunner {
    private AsyncTask<Void, Void, String> task;

    /**
     * 加载搜索结果
     */
    public final void load(final String keywords, SearchListener listener) {
        if (task != null) {
            task.cancel(true);
        }

        task = new SearchTask(keywords, listener);

        AsyncTask<Void, Void, String> task = this.task;
        // A freshly built task is always PENDING, so this check passes on each call. On API 11 and
        // later the task runs on AsyncTask's thread pool rather than the default serial executor.
        if (task.getStatus() == AsyncTask.Status.PENDING) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }
}
