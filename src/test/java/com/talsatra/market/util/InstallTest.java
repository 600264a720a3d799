/*
 * Tests the steps after a download finishes, against a MarketServer started per test. setUp points
 * the app's hosts at that server, signs the app, gives the download and cache directories free
 * space, and restarts the download manager. download() fetches the app's detail, picks a .mpk or
 * .apk file, and waits for status 16. The first test follows the install notice to the installer,
 * simulates the system install, then checks that the APK is removed and the open notice launches
 * the app. The second test unpacks a big game from the download manager's list.
 */
package com.talsatra.market.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.talsatra.market.activity.DownloadManagerActivity;
import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.BGameBean;
import com.talsatra.market.db.GameRecordHelper;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTestSupport;
import com.talsatra.market.lite.R;
import com.talsatra.market.service.DownloadService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.MarketServer;

/** Installing a finished download, what follows the install, and the big-game (.mpk) unpacking. */
@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    private static final String APK = "application/vnd.android.package-archive";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MarketServer server;
    private String base;
    private Context app;
    private DownloadManager2 manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = MarketServer.start(0, null);
        base = "http://127.0.0.1:" + server.port();
        // Hosts must point at this server before the manager restarts, so downloads and detail
        // fetches go to it.
        DownloadTestSupport.pointHostsAt(app, base);
        DownloadTestSupport.signApp(app);
        ShadowStatFs.registerStats(DownloadTestSupport.useDownloadDir(tmp.newFolder("STORE")), 100000, 50000, 50000);
        // The cache directory also gets free space, since the big-game test unpacks there.
        ShadowStatFs.registerStats(app.getCacheDir(), 100000, 50000, 50000);
        manager = DownloadTestSupport.restartProcess(app);
    }

    @After
    public void tearDown() throws Exception {
        // Download cleanup runs before the server stops, so nothing is left fetching from a closed
        // port.
        DownloadTestSupport.finish(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void finishedApkInstallsFromItsNoticeThenIsRemovedAndOpensOnce() throws Exception {
        AppBean torch = download("101");
        // Without this, the auto-install started on completion would be read later as the notice's
        // installer intent.
        drainStartedActivities();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notice ids are offset by the app id. For app 101, the install notice is 209 + 101 = 310
        // and the open notice is 210 + 101 = 311.
        MarketServerRule.await(() -> shadowOf(nm).getNotification(209 + 101) != null);
        Intent install = shadowOf(shadowOf(nm).getNotification(209 + 101).contentIntent).getSavedIntent();
        // The notice's saved intent is replayed through a hand-built DownloadService, which then
        // starts the installer.
        Robolectric.buildService(DownloadService.class, install).create().startCommand(0, 1);
        Intent installer = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(APK, installer.getType());
        assertEquals(Uri.parse("file://" + torch.getDownloadSavePath()), installer.getData());

        // the system installs it: the APK is removed (storage saving) and "installed - Open" is shown
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.torch";
        // The installed versionCode matches the download, so the app treats this package as the
        // one it fetched.
        info.versionCode = torch.getVersCode();
        shadowOf(app.getPackageManager()).installPackage(info);
        // A launcher entry for the package is needed so the later open can resolve
        // com.example.torch.Main.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.torch";
        launcher.activityInfo.name = "com.example.torch.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.torch"), launcher);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.torch")));
        // Idles every 20 ms for up to 10 seconds, until the APK is gone and the open notice is
        // posted. If the deadline passes first, the assertions below fail.
        for (long deadline = System.currentTimeMillis() + 10000; (new File(torch.getDownloadSavePath()).exists()
                || shadowOf(nm).getNotification(210 + 101) == null) && System.currentTimeMillis() < deadline; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(new File(torch.getDownloadSavePath()).exists());
        Intent open = shadowOf(shadowOf(nm).getNotification(210 + 101).contentIntent).getSavedIntent();

        // Start id 2 is used because the same service class already took start id 1 above.
        Robolectric.buildService(DownloadService.class, open).create().startCommand(0, 2);
        assertEquals("com.example.torch.Main", shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());
        // Opening the app marks the stored task as activated (1).
        assertEquals(1, ((AppBean) manager.findDownloadTask("101")).getIsActivate());
    }

    @Test
    public void bigGameUnpacksWithProgressRecordsAndInstallsItsApk() throws Exception {
        // The unknown-sources setting is switched on before the big game's APK is installed.
        Settings.Secure.putInt(app.getContentResolver(), "install_non_market_apps", 1);
        SharedPrefs.putBoolean(app, "SETTING_PRE", AppSettings.settingNotification.key, false);
        AppBean rally = download("203");
        // A big game downloads as .mpk, as chosen in download().
        assertTrue(rally.getDownloadSavePath().endsWith(".mpk"));

        Activity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.app_listview);
        // Waits until the list holds at least two rows, because the install button is read from
        // row 1.
        for (long deadline = System.currentTimeMillis() + 10000; list.getAdapter().getCount() < 2 && System.currentTimeMillis() < deadline; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // populateItems creates the child views, so getChildAt returns a real row.
        shadowOf(list).populateItems();
        TextView install = (TextView) list.getChildAt(1).findViewById(R.id.download_tv);
        assertEquals(activity.getString(R.string.install), install.getText().toString());
        install.performClick();

        Intent installer = null;
        // Unpacking runs off the main thread, so the loop idles and polls for up to 10 seconds
        // until the installer starts.
        for (long deadline = System.currentTimeMillis() + 10000; installer == null && System.currentTimeMillis() < deadline; ) {
            ShadowLooper.idleMainLooper();
            installer = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        // The unpack progress view must still be in the latest dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_unzipdata_progress));
        // The APK is unpacked into bgameDir, named after the package.
        assertEquals(Uri.parse("file://" + StoragePaths.bgameDir + "/com.example.rally.apk"), installer.getData());
        assertTrue(new File(StoragePaths.bgameDir, "com.example.rally.apk").length() > 0);
        // Looking the record up by file UID 203 fills in the package, which proves the unpack
        // saved it.
        BGameBean record = new BGameBean();
        record.setFileUID("203");
        GameRecordHelper.queryRecord(app, record);
        assertEquals("com.example.rally", record.getPkg());
    }

    private AppBean download(String id) throws Exception {
        // The detail answer wraps the app in an "app" object, which the bean is built from.
        AppBean bean = new AppBean(app, new JSONObject(new String(get(base + "/app/detail.htm?appId=" + id), "UTF-8"))
                .getJSONObject("app"));
        bean.setDownloadUrl(base + "/files/app/" + id + (bean.isBiggame() ? ".mpk" : ".apk"));
        manager.addDownload(bean);
        DownloadTestSupport.awaitStatus(manager, id, 16);
        // The pause and the idle let completion work, such as notices and auto-install, post
        // before the caller checks.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        return bean;
    }

    private void drainStartedActivities() {
        // getNextStartedActivity removes each intent it returns, so the loop ends when the queue
        // is empty.
        while (shadowOf((Application) app).getNextStartedActivity() != null) {
            // the auto-install after completion ("install now" setting)
        }
    }

    private static byte[] get(String url) throws Exception {
        // try-with-resources closes the stream even if a read fails.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }
}
