package com.talsatra.market.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class MarketLauncher {
    public static void openInMarket(Context context, String packageName) {
        String marketUri = "market://details?id=" + packageName + "&referrer=utm_source%3Dwww.store.example";
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(marketUri));
            // Targets the Play Store app directly; if that throws, the catch resends the same URI
            // to any handler.
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            // A new task is needed when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            TraceUtil.logFallback();
            Intent fallbackIntent = new Intent("android.intent.action.VIEW", Uri.parse(marketUri));
            fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An exception here is not caught and reaches the caller.
            context.startActivity(fallbackIntent);
        }
    }
}
