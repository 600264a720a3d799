/*
 * Robolectric test that the ScreenObserver singleton passes screen broadcasts to its registered
 * listener: after one screen-off and one screen-on broadcast, onScreenOn must have run exactly
 * once.
 */
package com.talsatra.market.account;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreenObserverTest {

    @Test
    public void screenOnBroadcastReachesTheRegisteredListenerOnly() {
        Application app = RuntimeEnvironment.getApplication();
        final int[] calls = {0};
        ScreenObserver observer = ScreenObserver.getInstance(app);
        observer.register(new ScreenListener() {
            @Override public void onScreenOn() { calls[0]++; }
        });
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Broadcasts are delivered on the main looper, so the count stays zero until the looper is
        // idled.
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls[0]);
        observer.unregister();
    }
}
