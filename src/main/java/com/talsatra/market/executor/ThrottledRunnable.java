/*
 * Routes a task either to the shared SerialExecutor or straight to the AsyncExecutors pool. The
 * SerialExecutor sends extra tasks to new threads once four pooled tasks are running.
 */
package com.talsatra.market.executor;

public abstract class ThrottledRunnable implements Runnable {

    private static final SerialExecutor serialExecutor = new SerialExecutor();

    /**
     * 执行异步任务
     */
    public static void execute(Runnable runnable, boolean singleThread) {
        if (singleThread) {
            serialExecutor.execute(runnable);
        } else {
            AsyncExecutors.execute(runnable);
        }
    }
}
