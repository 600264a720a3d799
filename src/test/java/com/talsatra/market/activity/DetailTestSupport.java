/*
 * Static helpers for the detail-screen tests. startServer reads the shipped catalog, adds one
 * extra app, writes the result to a temp file and starts MarketServer on it. It then signs the app
 * and points its hosts at the server. waitFor runs the main looper with a 15 s limit, and install
 * registers a user package in Robolectric's package manager.
 */
package com.talsatra.market.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.talsatra.market.download.DownloadTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Json;
import stubserver.MarketServer;

/** Test helpers of the detail, search and local-apps screens: the server stand-in, installs, waiting. */
public final class DetailTestSupport {

    private DetailTestSupport() {
    }

    /**
     * Starts the server stand-in on the shipped catalog plus a "Calculator Plus" app (id 111, no
     * screenshots) and points the app's SETTING_PRE hosts at it.
     */
    @SuppressWarnings("unchecked")
    public static MarketServer startServer(Context app) throws Exception {
        // A relative path, so the tests must run with the project root as the working directory.
        File shipped = new File("stubs/stubserver/catalog.json");
        // The casts expect a top-level object with an apps array; any other shape throws
        // ClassCastException.
        Map<String, Object> cat = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(shipped.toPath()), "UTF-8"));
        List<Object> apps = (List<Object>) cat.get("apps");
        // pics is 0, so this app has no screenshots.
        Map<String, Object> calc = (Map<String, Object>) Json.parse("{\"id\":111,\"name\":\"Calculator Plus\","
                + "\"apkid\":\"com.example.calc\",\"mtcode\":1,\"tcode\":11,\"vers\":\"3.1\",\"versCode\":31,\"size\":30000,"
                + "\"downloads\":90000,\"updateTime\":\"2016-04-01\",\"webfrom\":\"Example Labs\",\"tag\":\"math\","
                + "\"recmd\":\"Sums\",\"detail\":\"<p>Adds and divides.</p>\",\"pics\":0}");
        apps.add(calc);
        // A temp copy leaves the shipped catalog unchanged; deleteOnExit removes it only when the
        // JVM ends, not after each test.
        File catalog = File.createTempFile("catalog", ".json");
        catalog.deleteOnExit();
        Files.write(catalog.toPath(), Json.write(cat).getBytes("UTF-8"));
        MarketServer server = MarketServer.start(0, catalog);
        DownloadTestSupport.signApp(app);
        DownloadTestSupport.pointHostsAt(app, "http://127.0.0.1:" + server.port());
        return server;
    }

    /** Runs the main looper until the condition holds (Volley and AsyncTask answers arrive there). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The limit is 15 s here against 10 s in MarketServerRule.await; the deadline is checked
        // only after a false result.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            // The short sleep lets network threads run between passes of the looper.
            Thread.sleep(10);
        }
    }

    /** Installs a user (non-system) package with a launcher activity. */
    public static void install(Context app, String pkg, String label, int versionCode) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        File apk = File.createTempFile(pkg, ".apk");
        apk.deleteOnExit();
        // A 2048-byte file gives sourceDir a file that exists and is not empty.
        Files.write(apk.toPath(), new byte[2048]);
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        // No system flag is set on applicationInfo, which keeps this a user package.
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        // The same ResolveInfo is registered for both the CATEGORY_INFO and the CATEGORY_LAUNCHER
        // main intent, so a lookup for this package by either category finds it.
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_INFO).setPackage(pkg), launcher);
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }
}
