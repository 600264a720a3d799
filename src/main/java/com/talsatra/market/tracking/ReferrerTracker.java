package com.talsatra.market.tracking;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talsatra.market.util.SharedPrefs;

/**
 * Follows an ad's tracking link in a hidden WebView (tagged with the app's package) until a link
 * carries a "referrer"; that value is kept per package and handed to the app as the install
 * referrer when it is first opened.
 */
public final class ReferrerTracker {

    private static ReferrerTracker instance;
    private final Context context;
    private final Handler handler = new PageMessageHandler(this);

    private ReferrerTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ReferrerTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ReferrerTracker(context);
        }
        return instance;
    }

    /** WebViews are made on the main thread: the link goes there as message 101. */
    public final void track(String pkg, String url) {
        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(url)) {
            handler.obtainMessage(101, new String[] { pkg, url }).sendToTarget();
        }
    }

    final void onReferrerMessage(String pkg, String url) {
        WebView webView = new WebView(context);
        webView.setTag(pkg);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ReferrerWebViewClient(this));
        webView.loadUrl(url);
    }

    final void recordReferrer(String pkg, String referrer) {
        SharedPrefs.putString(context, "REFERRER_PRE", pkg, referrer);
    }

    /** Sends the kept referrer of pkg to that app; returns it ("" when none was kept). */
    public final String sendReferrer(String pkg) {
        String referrer = SharedPrefs.getString(context, "REFERRER_PRE", pkg, "");
        if (!TextUtils.isEmpty(referrer)) {
            Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
            intent.setPackage(pkg);
            intent.putExtra("referrer", referrer);
            context.sendBroadcast(intent);
        }
        return referrer;
    }
}
