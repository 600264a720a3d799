package com.talsatra.market.activity;

/**
 * Wraps StartActivity.launchMain so it can be posted as a Runnable.
 */
final class StartTaskRunner implements Runnable {
    final StartActivity activity;

    StartTaskRunner(StartActivity act) {
        this.activity = act;
    }

    @Override
    public final void run() {
        StartActivity.launchMain(this.activity);
    }
}
