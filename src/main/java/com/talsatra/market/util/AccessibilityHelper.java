/*
 * Tells whether the app's own MonitorService is among the accessibility services the user has
 * enabled, by asking the system AccessibilityManager for the enabled list and matching each
 * service id against this package. On API levels below 16 it logs and answers false without
 * querying.
 */
package com.talsatra.market.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.talsatra.market.application.MarketApplication;

import java.util.List;

public final class AccessibilityHelper {
    public static String tag = "AutoInstallHelper";

    // Checks whether this app's MonitorService is among the enabled accessibility services.
    public static boolean isAccessibilityServiceEnabled() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
        Context context=MarketApplication.getInstance();
         AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> serviceInfos =  accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityEvent.TYPES_ALL_MASK);
         for (AccessibilityServiceInfo info : serviceInfos) {
            Log.d( tag, "get id is : " + info.getId());
            // Both id forms are accepted: the service class written in full, or relative to the
            // package with a leading dot. For a package p that is
            // "p/com.talsatra.market.service.MonitorService" or "p/.service.MonitorService".
            String key1 = context.getPackageName() + "/com.talsatra.market.service.MonitorService";
            String key2 = context.getPackageName() + "/.service.MonitorService";
            if (info.getId().equals(key1)||info.getId().equals(key2)) {
                return true;
            }
        }
        return false;
        }else{
            Log.i( tag, "<16");
            return false;
        }

    }
}
