/*
 * Reports true only when the system secure setting "install_non_market_apps" reads exactly 1. Any
 * other value gives false, as does a missing setting, which makes getInt throw, or any other
 * error.
 */
package com.talsatra.market.util;

import android.content.Context;
import android.provider.Settings;

public final class InstallSourceChecker {
    public static boolean isUnknownSourceAllowed(Context context) {
        boolean flag = true;
        try {
            if (Settings.Secure.getInt(context.getContentResolver(), "install_non_market_apps") != 1) {
                flag = false;
            }
        } catch (Exception e) {
            flag = false;
            TraceUtil.logFallback();
        }
        return flag;

    }
}
