/*
 * Checks start-up and the main activity against a MarketServer started for each test. setUp points
 * every host preference at it, registers the music service for bindService, and stores a recent
 * site check so the site switch stays quiet. tearDown resets StoragePaths.debugMode and stops the
 * server. Tests that need the site switch replace that server with one on port 80 through
 * onPort80(), which retries while the port is held. Each test builds StartActivity or MainActivity
 * and advances the main looper to reach delayed steps.
 */
package com.talsatra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.dialog.AutoInstallDialog;
import com.talsatra.market.lite.R;
import com.talsatra.market.service.MusicService;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.StoragePaths;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.MarketServer;

/** Start-up and the main shell, from StartActivity, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * The application is shared by setUp and the tests for preferences and shadow queries.
     */
    private Application app;
    /**
     * Some tests replace this server through onPort80(), so tearDown stops whichever one is
     * current.
     */
    private MarketServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 picks a free port, and server.port() reports the chosen one for the host
        // preferences.
        server = MarketServer.start(0, null);
        // All five host keys point at the same local server, so no request of the start-up flow
        // leaves the test.
        for (String key : new String[]{"server_host", "search_host", "app_download_host", "analysis_host", "update_host"}) {
            SharedPrefs.putString(app, "SETTING_PRE", key, "http://127.0.0.1:" + server.port());
        }
        // the music service the main screen binds, as the host would bind the manifest's service
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                Robolectric.buildService(MusicService.class).create().get().onBind(null));
        // the site switch (hard-coded host, port 80) is asked only in siteSwitch...
        SharedPrefs.putLong(app, "SETTING_PRE", "last_switch_site_check", System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        StoragePaths.debugMode = false; // process-wide; the site switch may have turned it on
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void launchCountsAppliesLanguageOffersShortcutAndOpensMain() {
        // With 3 stored opens, one launch raises the counter to 4.
        SharedPrefs.putInt(app, "SETTING_PRE", "open_talsatra_times", 3);
        SharedPrefs.putString(app, "SETTING_PRE", "language_value", "ru");
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();

        assertEquals(4, SharedPrefs.getInt(app, "SETTING_PRE", "open_talsatra_times", 0));
        assertEquals("ru", start.get().getResources().getConfiguration().locale.getLanguage());
        assertEquals(1, shortcutOffers());
        assertFalse(start.get().isFinishing());
        // StartActivity opens MainActivity only after a delay. 500 ms of main-looper time lets
        // that step run, after which StartActivity is finishing.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.get().isFinishing());
        // A second launch adds no shortcut broadcast, so the count stays at 1.
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(1, shortcutOffers());
    }

    /**
     * Counts the INSTALL_SHORTCUT broadcasts the application has sent so far in this test.
     */
    private int shortcutOffers() {
        int n = 0;
        for (android.content.Intent i : shadowOf(app).getBroadcastIntents()) {
            n += "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void mainShowsFiveTabsHeaderActionsAndExitsOnSecondBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab strip's first child holds one text view per tab, and clicking tab 1 moves the
        // pager to page 1.
        LinearLayout tabs = (LinearLayout) main.tabStrip.getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        assertEquals(main.getString(R.string.home), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(main.getString(R.string.game), ((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals(main.getString(R.string.wallpaper), ((TextView) tabs.getChildAt(4)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, main.pager.getCurrentItem());
        main.pager.setCurrentItem(0);

        main.findViewById(R.id.search_ll).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The download count is passed as text. Idling the looper lets queued UI work run before
        // the badge is read.
        main.onPathChanged("2");
        ShadowLooper.idleMainLooper();
        assertEquals("2", main.downloadNumView.getText().toString());
        assertEquals(View.VISIBLE, main.downloadNumView.getVisibility());

        // The first back press only shows the exit hint.
        main.onBackPressed();
        assertEquals(main.getString(R.string.please_press_toExit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After the hint runs out, the next press again only shows the hint, and a press within
        // the window finishes the activity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the hint runs out: re-armed
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(main.getString(R.string.please_press_toExit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        main.findViewById(R.id.home_user_ll).performClick();
        assertTrue(main.drawerController.drawerOpened);
    }

    @Test
    public void drawerOpensAtFourFifthsAndCountryRowStoresTheChoice() throws Exception {
        server.stop();
        server = onPort80(); // http://switch.example (hosts file) on port 80
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SlideMenu menu = main.drawerController;
        // The drawer's content width is 0.81 of the screen width, truncated to an int. On a 480 px
        // screen that is (int) 388.8 = 388.
        assertEquals((int) (0.81f * app.getResources().getDisplayMetrics().widthPixels), menu.contentView.getLayoutParams().width);
        // The user name loads after a server reply, so the test waits for a non-null name before
        // comparing the label.
        String name = MarketServerRule.awaitValue(() -> UserSession.getInstance().getUserInfo() != null ? UserSession.getInstance().getUserInfo().userName : null);
        ShadowLooper.idleMainLooper();
        assertEquals(name, ((TextView) main.findViewById(R.id.user_name_tv)).getText().toString());
        main.findViewById(R.id.setting_ll).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.country_ll).performClick();
        Dialog list = MarketServerRule.awaitValue(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.radio_group) != null ? ShadowDialog.getLatestDialog() : null);
        ((RadioButton) list.findViewById(1)).setChecked(true); // the second country of the catalog: BR
        // Confirming stores the chosen country code and then shows a dialog with the restart
        // message.
        list.findViewById(R.id.positiveButton).performClick();
        assertEquals("BR", SharedPrefs.getString(app, "SETTING_PRE", "country_code", ""));
        assertEquals(main.getString(R.string.restart_app),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void startupTipComesOnItsScheduleAndWaitsLongerEachTime() {
        long now = System.currentTimeMillis();
        // The last tip was two days ago and the stored interval is one day, so the tip is due.
        // After it shows, the interval grows to 3 * 86400000 ms, three days.
        SharedPrefs.putLong(app, "SETTING_PRE", "last_update_auto_install_tip", now - 2 * 86400000L);
        SharedPrefs.putLong(app, "SETTING_PRE", "auto_install_time", 86400000L);
        SharedPrefs.putLong(app, "SETTING_PRE", "share_talsatra_last", now); // a signed-in user's invite is not due
        Robolectric.buildActivity(MainActivity.class).setup();
        // Two seconds of looper time let the delayed tip run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AutoInstallDialog);
        assertEquals(3 * 86400000L, SharedPrefs.getLong(app, "SETTING_PRE", "auto_install_time", 0));
    }

    @Test
    public void siteSwitchStoresHostsOpensVolunteerRowAndOffersServerCountry() throws Exception {
        server.stop();
        server = onPort80(); // http://switch.sitecenter.example (hosts file) on port 80
        // A zero last-check time makes the site switch due on this launch.
        SharedPrefs.putLong(app, "SETTING_PRE", "last_switch_site_check", 0L);
        SharedPrefs.putString(app, "SETTING_PRE", "country_code", "BR");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The prompt appears only after the switch reply is handled, so by then the host and debug
        // mode are already stored.
        Dialog prompt = MarketServerRule.awaitValue(() -> ShadowDialog.getLatestDialog());
        assertEquals("http://server.appstore.example", SharedPrefs.getString(app, "SETTING_PRE", "server_host", ""));
        assertTrue(StoragePaths.debugMode);
        // With BR stored, confirming the prompt stores US as the country code.
        prompt.findViewById(R.id.positiveButton).performClick();
        assertEquals("US", SharedPrefs.getString(app, "SETTING_PRE", "country_code", ""));

        // within the day the stored answer opens the volunteer row without asking again
        StoragePaths.debugMode = false;
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.volunteer_ll).getVisibility());
        // Across both launches there is still a single switchSite request, because the second
        // launch within the day did not ask the server.
        assertEquals(1, server.received("/setting/switchSite.htm").size());
    }

    /** Hard-coded hosts (hosts file) are answered on port 80, which another run may hold for a while. */
    private static MarketServer onPort80() throws Exception {
        // Retries every 200 ms while binding port 80 throws BindException. Once 60 s have passed,
        // the last exception is rethrown. Any other failure ends the loop at once, and the first
        // successful start is returned.
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
            try {
                return MarketServer.start(80, null);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }
}
