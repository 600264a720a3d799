package com.talsatra.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.activity.AppDetailActivity;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.AppBean;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = MarketApplication.class)
public class PushServiceTest {
    @Rule
    public MarketServerRule server = new MarketServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notices =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** The start's alarm pull shows the catalog's notices (app, app subject, music subject) once; a second pull shows none again. */
    @Test
    public void pulledNoticeIsShownOnce() throws Exception {
        Intent alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getIntExtra("pull_type", 0) == 6) {
                alarm = i;
            }
        }
        assertEquals(PushService.class.getName(), alarm.getComponent().getClassName());
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, alarm).create()
                .startCommand(0, 1);
        awaitNotice(214);
        awaitNotice(205); // the app subject notice
        awaitNotice(208); // the music subject notice
        assertEquals(1, server.received("/app/detail.htm").size());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        service.withIntent(new Intent().putExtra("pull_type", 7)).startCommand(0, 2);
        MarketServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return server.received("/push/pullNew.htm").size() == 2;
            }
        });
        for (int i = 0; i < 50; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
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
        com.talsatra.market.account.NotificationHelper.getInstance(app).showNotification(214, bean, null);
        awaitNotice(214).contentIntent.send();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.gemmatch", ((AppBean) started.getParcelableExtra("intent_appbean")).getApkid());
    }

    /** The daily sync pull finds a newer version of the app and shows notice 201. */
    @Test
    public void newVersionShowsTheSelfUpdateNotice() throws Exception {
        com.sun.net.httpserver.HttpServer update = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        update.createContext("/android/requestForUpdate.htm", ex -> {
            byte[] b = "{\"returnCode\":100,\"data\":{\"versionCode\":999,\"versionName\":\"9.9\",\"updatelogs\":\"fixes\"}}"
                    .getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        update.start();
        com.talsatra.market.util.SharedPrefs.putString(app, "SETTING_PRE", "update_host",
                "http://127.0.0.1:" + update.getAddress().getPort());
        Robolectric.buildService(PushService.class, new Intent().putExtra("pull_type", 2)).create().startCommand(0, 1);
        assertNotNull(awaitNotice(201));
        update.stop(0);
    }

    private Notification awaitNotice(final int id) throws Exception {
        MarketServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return notices.getNotification(id) != null;
            }
        });
        return notices.getNotification(id);
    }
}
