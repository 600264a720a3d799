/*
 * Passes screen broadcasts to ScreenObserver's listener. The listener is read from the observer on
 * each event, so a later register takes effect without a new receiver.
 */
package com.talsatra.market.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenReceiver extends BroadcastReceiver {

    final ScreenObserver observer;

    ScreenReceiver(final ScreenObserver observer) {
        super();
        this.observer = observer;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Only SCREEN_ON reaches the listener. OFF and USER_PRESENT do nothing.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            final ScreenListener screenListener = observer.listener;
            screenListener.onScreenOn();
        }
    }
}
