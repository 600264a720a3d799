/*
 * Answers questions about an installed package through the application instance's PackageManager:
 * whether it carries a system flag, and a hash computed by HashUtils over its first signing
 * certificate. Failed lookups are logged via TraceUtil.logFallback and give false or null instead
 * of throwing.
 */
package com.talsatra.market.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.talsatra.market.application.MarketApplication;

public final class PackageHelper {
    public static boolean isSystemApp(String pkg) {
        boolean isSysApp = false;

        try {
            PackageInfo pi = MarketApplication.getInstance().getPackageManager().getPackageInfo(pkg, 0);

            // Either flag counts: a preinstalled app, or one whose preinstalled copy has been
            // updated.
            if (((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    || ((pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
                isSysApp = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed leaves the result false.
            TraceUtil.logFallback();
        }

        return isSysApp;
    }

    public static String getSignatureHash(String pkg) {
        String hash = null;
        byte[] signature = getSignature(pkg);

        // No signature returns null without calling HashUtils; this covers an empty name, a failed
        // lookup or an empty array.
        if ((signature == null) || (signature.length == 0))
            return hash;

        try {
            hash = HashUtils.hash(signature);
        } catch (Exception e) {
            TraceUtil.logFallback();
        }

        return hash;
    }

    private static byte[] getSignature(String pkg) {
        byte[] signature = null;
        if (!TextUtils.isEmpty(pkg)) {
            try {
                PackageManager packageManager = MarketApplication.getInstance().getPackageManager();
                PackageInfo packageInfo = packageManager
                        .getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
                Signature[] signArray = packageInfo.signatures;
                // Only the first signature is used; an empty array throws here and is caught,
                // leaving null.
                signature = signArray[0].toByteArray();
            } catch (Exception e) {
                TraceUtil.logFallback();
            }
        }
        return signature;
    }
}
