/*
 * Server-backed tests of paid and rewarded downloads. setUp signs the app, gives the download
 * directory free space and restarts the manager, and tearDown clears the download state after each
 * test. The first two tests share downloadFromPushedNotice: a type 6 pull, a click on the notice's
 * download button, and an AppDetailActivity built from the intent that click starts. The third
 * test downloads, installs and launches an app twice, and checks that only one earn request was
 * made.
 */
package com.talsatra.market.util;

import static org.junit.Assert.assertEquals;
import com.talsatra.market.fragment.Screens;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.activity.AppDetailActivity;
import com.talsatra.market.activity.DetailTestSupport;
import com.talsatra.market.activity.GetMorePointActivity;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTestSupport;
import com.talsatra.market.lite.R;
import com.talsatra.market.service.DownloadService;
import com.talsatra.market.service.PushService;

import java.net.URL;
import java.util.Scanner;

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
import org.robolectric.shadows.ShadowStatFs;

/**
 * The catalog prices Gem Match (pushed as a notice) at 30 points and rewards Photo Frame with 20 on
 * its first open; the app takes both from the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidDownloadTest {
    @Rule
    public MarketServerRule server = new MarketServerRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context app;
    private DownloadManager2 manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DownloadTestSupport.signApp(app);
        ShadowStatFs.registerStats(DownloadTestSupport.useDownloadDir(tmp.newFolder("STORE")), 100000, 50000, 50000);
        manager = DownloadTestSupport.restartProcess(app);
    }

    @After
    public void tearDown() throws Exception {
        DownloadTestSupport.finish(app);
    }

    /** At a zero balance the pushed app's download offers the points screen: no purchase, no download. */
    @Test
    public void unpaidWithoutPointsLeadsToThePointsScreen() throws Exception {
        // deviceUser starts a session whose balance is 0, as the prompt text below shows.
        MarketServerRule.deviceUser();
        AppDetailActivity detail = downloadFromPushedNotice();
        // awaitValue polls until a dialog is shown and returns it.
        Dialog prompt = MarketServerRule.awaitValue(() -> ShadowDialog.getLatestDialog());
        assertEquals("Not enough points. You have 0.",
                ((TextView) prompt.findViewById(R.id.balance_point_tv)).getText().toString());
        assertEquals("30", ((TextView) prompt.findViewById(R.id.purchase_point_tv)).getText().toString());
        // At a zero balance the positive button leads to the points screen instead of buying.
        prompt.findViewById(R.id.positiveButton).performClick();
        assertEquals(GetMorePointActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // No purchase request, no stream request and no task together show that nothing was bought
        // or fetched.
        assertTrue(server.received("/trade/purchase.htm").isEmpty());
        assertTrue(server.received("/resource/download.htm").isEmpty());
        assertTrue(manager.getAllTasks().isEmpty());
    }

    /** With the points (the daily check-in's 50) and the item marked paid, the purchase check lets it download. */
    @Test
    public void markedPaidDownloads() throws Exception {
        int userId = MarketServerRule.deviceUser().userId;
        // The callback does nothing. The balance is then polled until the check-in's 50 points
        // arrive.
        UserSession.getInstance().signInDaily(app, code -> { });
        MarketServerRule.await(() -> UserSession.getInstance().getUserInfo().balance == 50);
        // Marking the item paid on the server lets the purchase check pass for this user.
        server.server.markPaid(userId, "com.example.gemmatch");
        downloadFromPushedNotice();
        Dialog confirm = MarketServerRule.awaitValue(() -> ShadowDialog.getLatestDialog());
        assertEquals("Download it for 30 points?", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.positiveButton).performClick();
        // Robolectric only records the started service, so it is built and started by hand.
        Intent start = MarketServerRule.awaitValue(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // Gem Match downloads under id 202, while its notice id is 214.
        DownloadTestSupport.awaitStatus(manager, "202", 16);
        // The purchase request carries the price from the server's catalog.
        assertEquals("30", server.received("/trade/purchase.htm").get(0).get("price"));
    }

    /** An installed app with a reward earns it on its first open only. */
    @Test
    public void rewardedAppEarnsOnceOnFirstOpen() throws Exception {
        MarketServerRule.deviceUser();
        // The \A delimiter makes Scanner return the whole response as one token.
        AppBean frame = new AppBean(app, new JSONObject(new Scanner(new URL(server.base + "/app/detail.htm?appId=104")
                .openStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("app"));
        frame.setDownloadUrl(server.base + "/files/app/104.apk");
        manager.addDownload(frame);
        DownloadTestSupport.awaitStatus(manager, "104", 16);
        // Registers the package as installed, with the downloaded version code.
        DetailTestSupport.install(app, "com.example.frame", "Photo Frame", frame.getVersCode());
        // A plain activity is enough as the context launchApp starts from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.launchApp(activity, "com.example.frame");
        MarketServerRule.await(() -> UserSession.getInstance().getUserInfo().balance == 20);
        // The second launch must not earn again; after settling, the server should still hold one
        // earn request.
        CommonUtils.launchApp(activity, "com.example.frame");
        Screens.settle(1000);
        assertEquals(1, server.received("/trade/earn.htm").size());
    }

    /** The push pull shows the catalog's app notice; its download button opens the detail, which starts the download. */
    private AppDetailActivity downloadFromPushedNotice() throws Exception {
        // pull_type 6 is the pull that posts the app notice 214.
        Robolectric.buildService(PushService.class, new Intent().putExtra("pull_type", 6)).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = MarketServerRule.awaitValue(() -> shadowOf(nm).getNotification(214));
        // apply() inflates the notice's RemoteViews into real views, so the download button's
        // click handler can run.
        notice.contentView.apply(app, null).findViewById(R.id.notify_download_iv).performClick();
        Intent open = MarketServerRule.awaitValue(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The detail screen is built from the started intent and returned, so callers can read its
        // started activities.
        return Robolectric.buildActivity(AppDetailActivity.class, open).setup().get();
    }
}
