/*
 * UI-thread task posted when lyric loading starts; its run method does nothing.
 */
package com.talsatra.market.activity;

final class LyricStartRunnable implements Runnable {

    final LyricLoadCallback callback;

    LyricStartRunnable(LyricLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
    }
}
