/*
 * Watches screen state for one listener. register stores the listener and subscribes a
 * ScreenReceiver to screen on, screen off and user present broadcasts on the stored Context.
 * isScreenOn asks PowerManager through a method looked up once by reflection in the constructor,
 * and isKeyguardLocked checks the lock screen. register and unregister are expected in pairs on
 * the singleton.
 */
package com.talsatra.market.account;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import java.lang.reflect.Method;

public class ScreenObserver {

    private static String TAG = "ScreenObserver";

    private Context context;
    private ScreenReceiver receiver;

    ScreenListener listener;

    private static ScreenObserver instance;

    /**
     * The first caller's Context is kept for registering and unregistering the receiver. Later
     * Context arguments are ignored.
     */
    public static ScreenObserver getInstance(final Context context) {
        if (instance == null) {
            synchronized (ScreenObserver.class) {
                if (instance == null) {
                    instance = new ScreenObserver(context);
                }
            }
        }
        return instance;
    }

    private ScreenObserver(Context context) {
        this.context = context;
        this.receiver = new ScreenReceiver(this);
        try {
            isScreenOnMethod = PowerManager.class.getMethod("isScreenOn");
        } catch (Exception e) {
            Log.d(TAG, "API < 7," + e);
        }
    }

    private Method isScreenOnMethod;

    public final void register(ScreenListener listener) {
        // Calling register again replaces the listener, which the receiver reads at event time.
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.USER_PRESENT");
        this.context.registerReceiver(this.receiver, filter);
    }

    public final void unregister() {
        // Android throws IllegalArgumentException if the receiver is not currently registered, so
        // call this only after register.
        this.context.unregisterReceiver(this.receiver);
    }

    public final boolean isScreenOn(Context context) {
        // Defaults to true. A null context, a failed method lookup (a null method, so invoke
        // throws) or any invoke error all report the screen as on.
        boolean result = true;
        if (context != null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            try {
                Boolean localBoolean = (Boolean) this.isScreenOnMethod.invoke(powerManager);
                result = localBoolean;
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean isKeyguardLocked(final Context context) {
        final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }
}
