/*
 * Robolectric tests that drive PushService through real intents against the local market server
 * from MarketServerRule, and read the results from the shadowed NotificationManager and the
 * started-activity queue. The first test finds the pull alarm the application scheduled at start
 * and replays its saved intent, while the others start the service directly with a pull_type
 * extra. Pulls finish off the test thread, so awaitNotice polls the shared notice shadow until a
 * given notification id appears. The update test then runs a fixed chain: the notice tap,
 * MainActivity's prompt, DownloadService, and finally the installer intent.
 */
package com.talsatra.market.service;

import static org.junit.Assert.assertArrayEquals;
import com.talsatra.market.fragment.Screens;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.activity.AppDetailActivity;
import com.talsatra.market.activity.MainActivity;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.DownloadTestSupport;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.SharedPrefs;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(application = MarketApplication.class)
public class PushServiceTest {
    @Rule
    public MarketServerRule server = new MarketServerRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One shadow shared by every test and by awaitNotice. It reads the same NotificationManager
     * the app posts to, so the cancelAll below also empties it.
     */
    private final ShadowNotificationManager notices =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** The start's alarm pull shows the catalog's notices (app, app subject, music subject) once; a second pull shows none again. */
    @Test
    public void pulledNoticeIsShownOnce() throws Exception {
        // Scans every scheduled alarm and keeps the last one whose saved intent carries pull_type
        // 6. If there is none, alarm stays null and the next line fails with a
        // NullPointerException rather than an assertion message.
        Intent alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getIntExtra("pull_type", 0) == 6) {
                alarm = i;
            }
        }
        // Checks that the alarm targets PushService before using its intent to start the service.
        assertEquals(PushService.class.getName(), alarm.getComponent().getClassName());
        // The controller is kept so the second pull reaches the same service instance. This first
        // start uses start id 1.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, alarm).create()
                .startCommand(0, 1);
        // Waiting for each id in turn passes whatever order the three notices are posted in.
        awaitNotice(214);
        awaitNotice(205); // the app subject notice
        awaitNotice(208); // the music subject notice
        // The first pull made exactly one detail request; the last assertion checks that the count
        // has not grown.
        assertEquals(1, server.received("/app/detail.htm").size());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        service.withIntent(new Intent().putExtra("pull_type", 7)).startCommand(0, 2);
        MarketServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return server.received("/push/pullNew.htm").size() == 2;
            }
        });
        // Settling after the request lets a late notice post, so the zero counts below hold for
        // the whole pull and not just its request.
        Screens.settle(1000);
        assertEquals(0, notices.size());
        assertEquals(1, server.received("/app/detail.htm").size());
    }

    /** Tapping an app push opens that app's detail screen. */
    @Test
    public void tappingAnAppPushOpensItsDetail() throws Exception {
        AppBean bean = new AppBean();
        bean.setId(7);
        bean.setName("Gem Match");
        bean.setApkid("com.example.gemmatch");
        // Posts notice 214 directly, with no server pull, so only the tap path is under test.
        com.talsatra.market.account.NotificationHelper.getInstance(app).showNotification(214, bean, null);
        // send() fires the notice's PendingIntent; idling the main looper then lets the resulting
        // activity start be recorded.
        awaitNotice(214).contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), started.getComponent().getClassName());
        // The bean travels as a parcelable extra under intent_appbean. A matching apkid shows the
        // same app arrived.
        assertEquals("com.example.gemmatch", ((AppBean) started.getParcelableExtra("intent_appbean")).getApkid());
    }

    /** The pull finds a newer client (notice 201); its tap prompts with the server's log, and yes downloads and installs the server's client. */
    @Test
    public void newVersionNoticeLeadsToThePromptTheDownloadAndTheInstall() throws Exception {
        // Gives the download directory 100000 blocks with 50000 free and 50000 available, so
        // free-space checks pass.
        ShadowStatFs.registerStats(DownloadTestSupport.useDownloadDir(tmp.newFolder()), 100000, 50000, 50000);
        DownloadManager2 manager = DownloadTestSupport.restartProcess(app);
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        SharedPrefs.putLong(app, "SETTING_PRE", "last_update_check", System.currentTimeMillis()); // the day's check ran
        // pull_type 2 is the pull that posts notice 201 for the newer client.
        Robolectric.buildService(PushService.class, new Intent().putExtra("pull_type", 2)).create().startCommand(0, 1);
        awaitNotice(201).contentIntent.send();
        // The MusicService binder must be registered before MainActivity is built, because setup()
        // binds it.
        host.setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                Robolectric.buildService(MusicService.class).create().get().onBind(null)); // the host binds the main screen's player
        // MainActivity is built from the intent the notice tap started, so it sees the same
        // extras.
        Robolectric.buildActivity(MainActivity.class, host.getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the start-up checks
        // Index 0 takes the first dialog shown, which is the update prompt rather than the later
        // start-up tip.
        Dialog prompt = ShadowDialog.getShownDialogs().get(0); // before the start-up tip
        assertEquals("Faster downloads", ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        // Clearing the services the main screen started means the next started service is the one
        // the positive button starts.
        host.clearStartedServices(); // the main screen's player
        prompt.findViewById(R.id.positiveButton).performClick();
        // Robolectric only records started services, so the DownloadService is built and started
        // by hand from the recorded intent.
        Robolectric.buildService(DownloadService.class, host.getNextStartedService()).create().startCommand(0, 1);
        // The client download is keyed by the app's own package name. The test waits for status
        // 16.
        DownloadTask client = DownloadTestSupport.awaitStatus(manager, app.getPackageName(), 16);
        // The completed download starts the installer activity. awaitValue polls until one is
        // recorded.
        Intent installer = MarketServerRule.awaitValue(() -> host.getNextStartedActivity());
        assertEquals(Uri.parse("file://" + client.getDownloadSavePath()), installer.getData());
        // The client is fetched straight from the server and compared byte for byte with the
        // downloaded file, which proves the download is the server's file.
        File served = new File(tmp.getRoot(), "client.apk");
        Files.copy(new URL(server.base + "/files/client.apk").openStream(), served.toPath());
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(client.getDownloadSavePath()).toPath()));
        // Cleans up the download state before the next test.
        DownloadTestSupport.finish(app);
    }

    /**
     * Polls via MarketServerRule.await until notification id is posted, then returns it so callers
     * can use its contentIntent.
     */
    private Notification awaitNotice(final int id) throws Exception {
        MarketServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return notices.getNotification(id) != null;
            }
        });
        return notices.getNotification(id);
    }
}
