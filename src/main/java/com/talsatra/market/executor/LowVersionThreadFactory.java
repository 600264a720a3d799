/*
 * Creates plain threads that all share the name "thread_low_version". AsyncExecutors uses it for
 * its own pool below API 11.
 */
package com.talsatra.market.executor;

import java.util.concurrent.ThreadFactory;

/**
 * API 11 以下使用的 threadFactory
 */
final class LowVersionThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(final Runnable runnable) {
        return new Thread(runnable, "thread_low_version");
    }
}
