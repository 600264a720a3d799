package com.talsatra.market.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;

import com.talsatra.market.account.UserSession;
import com.talsatra.market.activity.DownloadManagerActivity;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTestSupport;
import com.talsatra.market.lite.R;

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

/**
 * A download priced in points asks a new user (one the device log-in has not reached the server for)
 * to log in and, without the points, ends unpaid. The user server (http://user.appstore.example) is
 * written in the code: the hosts file the build passes to the JVM (stubs/stubserver/hosts) maps it to
 * 127.0.0.1, where the server replacement listens on port 80.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MarketServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DownloadTestSupport.pointHostsAt(app, "http://127.0.0.1:80");
        DownloadTestSupport.signApp(app);
        ShadowStatFs.registerStats(DownloadTestSupport.useDownloadDir(tmp.newFolder("STORE")), 100000, 50000, 50000);
        DownloadTestSupport.restartProcess(app);
        UserSession.getInstance(); // started offline: its device log-in reaches no server
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        UserSession.getInstance().logout();
    }

    @After
    public void tearDown() throws Exception {
        DownloadTestSupport.finish(RuntimeEnvironment.getApplication());
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void pointsItemAsksToLogInAndEndsUnpaid() throws Exception {
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        AppBean app7 = new AppBean(app, new JSONObject().put("id", 101).put("name", "Pocket Torch")
                .put("apkid", "com.example.torch").put("mtcode", 1));
        app7.setDeMerIntegral(30);

        CommonUtils.startDownload(activity, app7);
        Dialog login = ShadowDialog.getLatestDialog();
        assertNotNull(login.findViewById(R.id.facebook_login_tv));
        server = MarketServer.start(80, null);
        login.findViewById(R.id.facebook_login_tv).performClick();

        // signed in as a new user with no points: the "not enough points" prompt, no purchase, no download
        Dialog prompt = login;
        for (long deadline = System.currentTimeMillis() + 10000; (prompt == login || prompt.findViewById(R.id.balance_point_tv) == null)
                && System.currentTimeMillis() < deadline; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            prompt = ShadowDialog.getLatestDialog();
        }
        assertTrue(prompt.isShowing());
        assertEquals(1, server.received("/login/facebook.htm").size());
        assertTrue(server.received("/trade/purchase.htm").isEmpty());
        assertTrue(server.received("/resource/download.htm").isEmpty());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(DownloadManager2.getInstance(app).getAllTasks().isEmpty());
    }
}
