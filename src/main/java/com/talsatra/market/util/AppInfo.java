/*
 * Reads the app's package name, version name and code, and two integer meta-data values from the
 * package manager, caching each in a static field. Each getter compares its field with an unset
 * marker (-1 or empty) before querying, so later calls skip the lookup. On failure the channel and
 * product ids cache fixed defaults, while package name, version name and version code stay unset
 * and are queried again on the next call.
 */
package com.talsatra.market.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class AppInfo {
    static String packageName;
    static int channelId = -1;
    static int productId = -1;
    static String versionName;
    static int versionCode = -1;

    public static String getPackageName(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            try {
                packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
                return packageName;
            } catch (Exception e) {
                TraceUtil.logFallback();
            }
        }
        return packageName;
    }

    public static int getChannelId(Context context) {
        if (channelId == -1) {
            try {
                // Bundle.getInt returns 0 for an absent key, so a missing entry caches 0 rather
                // than the default; a null metaData bundle throws and takes the default instead.
                channelId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("CHANNEL_ID");
            } catch (Exception e) {
                TraceUtil.logFallback();
                channelId = 1002;
            }
        }
        return channelId;
    }

    public static int getProductId(Context context) {
        if (productId == -1) {
            try {
                productId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("PRODUCT_ID");
            } catch (Exception e) {
                TraceUtil.logFallback();
                productId = 110003;
            }
        }
        return productId;
    }

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                TraceUtil.logFallback();
                // The empty string still counts as unset, so after a failure the next call queries
                // the package manager again.
                versionName = "";
            }
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        if (versionCode == -1) {
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                TraceUtil.logFallback();
            }
        }
        return versionCode;
    }
}
