/*
 * Callback for screen-on events, invoked by ScreenReceiver when the SCREEN_ON broadcast arrives.
 */
package com.talsatra.market.account;

public interface ScreenListener {
    void onScreenOn();
}
