/*
 * Sends a task to the shared pool unless four or more pooled tasks are already running; in that
 * case the task gets a fresh dedicated thread. activeCount is static, so all instances share it.
 */
package com.talsatra.market.executor;

import java.util.concurrent.Executor;

/**
 * 限制同时并发的线程数量
 */
final class SerialExecutor implements Executor {

    public static int activeCount = 0;

    SerialExecutor() {
    }

    synchronized void updateActiveCount(final boolean Increase) {
        if (Increase) {
            activeCount++;
        } else {
            activeCount--;
        }
    }

    @Override
    public final synchronized void execute(final Runnable command) {
        // The count changes when a SerialRunnable starts and ends, not at submission, so tasks
        // still waiting in the pool's queue are not counted.
        if (activeCount >= 4) {
            new Thread(new ThreadRunnable(this, command)).start();
        } else {
            final Runnable r = new SerialRunnable(this, command);
            executeDirect(r);
        }
    }

    private synchronized void executeDirect(final Runnable command) {
        AsyncExecutors.execute(command);
    }
}
