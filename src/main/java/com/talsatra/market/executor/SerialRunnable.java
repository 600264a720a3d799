/*
 * Wraps a pooled task so that activeCount rises while it runs and falls after it returns. This
 * lets SerialExecutor see how many pooled tasks are running.
 */
package com.talsatra.market.executor;

final class SerialRunnable implements Runnable {

    final SerialExecutor serial;
    final Runnable task;

    SerialRunnable(final SerialExecutor serial, final Runnable task) {
        this.serial = serial;
        this.task = task;
    }

    @Override
    public final void run() {
        serial.updateActiveCount(true);
        task.run();
        serial.updateActiveCount(false);
    }

}
