/*
 * Provides the process-wide pool behind ThrottledRunnable and SerialExecutor. On API 11 and later
 * it reuses AsyncTask's pool; otherwise it builds its own. In both cases a full pool drops the
 * oldest queued task instead of throwing.
 */
package com.talsatra.market.executor;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步操作类
 */
public final class AsyncExecutors {
    public static ThreadPoolExecutor threadPool;
    public static BlockingQueue<Runnable> workQueue;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && AsyncTask.THREAD_POOL_EXECUTOR instanceof ThreadPoolExecutor) {
            threadPool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            // This changes the policy of AsyncTask.THREAD_POOL_EXECUTOR itself, so the policy also
            // applies to every other AsyncTask started on that pool.
            threadPool.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
            workQueue = threadPool.getQueue();
        } else {
            workQueue = new LinkedBlockingQueue<Runnable>(10);
            final LowVersionThreadFactory threadFactory = new LowVersionThreadFactory();
            // With 5 core threads and a 10-slot queue, the 6th to 15th concurrent tasks wait in
            // the queue and the 16th starts a new thread. Past 128 threads with a full queue, the
            // oldest queued task is silently dropped.
            threadPool = new ThreadPoolExecutor(5, 128, 5, TimeUnit.SECONDS, workQueue, threadFactory,
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        }
    }

    /**
     * 执行异步任务
     */
    @SuppressLint("NewApi")
    public static void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }
}
