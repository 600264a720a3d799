/*
 * Runs a task on the dedicated thread that SerialExecutor starts when its limit is reached,
 * without touching activeCount.
 */
package com.talsatra.market.executor;

final class ThreadRunnable implements Runnable {

    final SerialExecutor serial;
    final Runnable task;

    ThreadRunnable(final SerialExecutor serial, final Runnable task) {
        this.serial = serial;
        this.task = task;
    }

    @Override
    public final void run() {
        task.run();
    }

}
