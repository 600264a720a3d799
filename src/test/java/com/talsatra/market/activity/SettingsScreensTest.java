package com.talsatra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.lite.R;
import com.talsatra.market.service.MonitorService;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.StoragePaths;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.MarketServer;

/** Settings, language, feedback, volunteer, follow us and the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private Application app;
    private MarketServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = MarketServer.start(0, null);
        SharedPrefs.putString(app, "SETTING_PRE", "server_host", "http://127.0.0.1:" + server.port());
    }

    @After
    public void tearDown() {
        server.stop();
        // the folder setting changes the process-wide folders; later tests get the start-up ones back
        StoragePaths.mediaDir = StoragePaths.rootDir;
        StoragePaths.videoDir = StoragePaths.mediaDir + "video/";
        StoragePaths.appDir = StoragePaths.mediaDir + "app/";
        StoragePaths.musicDir = StoragePaths.mediaDir + "music/";
        StoragePaths.pictureDir = StoragePaths.mediaDir + "picture/";
        DeviceInfo.getInstance(app).setSexySwitch(true); // the request parameters of a new start
    }

    @Test
    public void settingsSurviveReopeningAndTheRequestsFollowTheAdultSwitch() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int id : new int[]{R.id.setting_intallnow_btn, R.id.storage_saving_btn, R.id.setting_switchpush_btn,
                R.id.setting_switchpush_update_btn, R.id.setting_sexy_btn, R.id.setting_add_btn}) {
            settings.findViewById(id).performClick();
        }
        settings.findViewById(R.id.set_sdcard_ll).performClick(); // the folder picker answers with a folder
        File dir = app.getDir("picked", Context.MODE_PRIVATE);
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(dir)));
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int id : new int[]{R.id.setting_intallnow_btn, R.id.storage_saving_btn, R.id.setting_switchpush_btn,
                R.id.setting_switchpush_update_btn, R.id.setting_sexy_btn}) {
            assertFalse(((CheckBox) again.findViewById(id)).isChecked());
        }
        assertEquals("3", ((TextView) again.findViewById(R.id.setting_task_tv)).getText().toString());
        assertEquals(dir.getPath() + "/", SharedPrefs.getString(app, "SETTING_PRE", "download_dir", ""));
        assertTrue(((TextView) again.findViewById(R.id.download_dir_tv)).getText().toString().startsWith(dir.getPath() + "/"));
        assertTrue(DeviceInfo.getInstance(app).getParams().contains(new BasicNameValuePair("sexySwitch", "0")));
    }

    @Test
    public void autoInstallPressesTheInstallersButtonsAndSettingsShowsItOn() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        ReflectionHelpers.setField(info, "mComponentName", new ComponentName(app, MonitorService.class));
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(info));
        assertTrue(((CheckBox) Robolectric.buildActivity(SettingActivity.class).setup().get()
                .findViewById(R.id.setting_autointall_btn)).isChecked());

        MonitorService service = Robolectric.buildService(MonitorService.class).create().get();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo install = AccessibilityNodeInfo.obtain();
        install.setViewIdResourceName("com.android.packageinstaller:id/ok_button");
        install.setEnabled(true);
        shadowOf(root).addChild(install);
        shadowOf(service).setRootInActiveWindow(root);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(install).getPerformedActions());
    }

    @Test
    public void chosenLanguageIsStoredOffersRestartAndStartsInIt() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.set_language_ll).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ((RadioButton) list.findViewById(4)).setChecked(true); // Русский
        list.findViewById(R.id.positiveButton).performClick();
        assertEquals("ru", SharedPrefs.getString(app, "SETTING_PRE", "language_value", ""));
        assertEquals(settings.getString(R.string.restart_app),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // "yes" schedules StartActivity and ends the process; the new start applies the language
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("ru", start.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void feedbackNeedsTextThenReachesTheServerAndClosesWithThanks() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_email)).setText("me@example.com");
        feedback.findViewById(R.id.feedback_title_send).performClick();
        assertEquals(feedback.getString(R.string.msg_not_null), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("hello");
        assertEquals("5/500", ((TextView) feedback.findViewById(R.id.feedback_content_count)).getText().toString());
        ((EditText) feedback.findViewById(R.id.feedback_email)).setText("me@");
        feedback.findViewById(R.id.feedback_title_send).performClick();
        assertEquals(feedback.getString(R.string.email_invalid), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_email)).setText("me@example.com");
        feedback.findViewById(R.id.feedback_title_send).performClick();
        MarketServerRule.awaitValue(() -> feedback.isFinishing() ? true : null);
        assertEquals(feedback.getString(R.string.thanks_for_feedback), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.received("/user/feedback.htm").size());
        Map<String, String> sent = server.received("/user/feedback.htm").get(0);
        assertEquals("hello", sent.get("content"));
        assertEquals("me@example.com", sent.get("mail"));
    }

    @Test
    public void volunteerTypePickedLastEnablesSendAndTheFormReachesTheServer() throws Exception {
        VolunteerActivity volunteer = Robolectric.buildActivity(VolunteerActivity.class).setup().get();
        ((EditText) volunteer.findViewById(R.id.volunteer_name_et)).setText("Ana");
        ((EditText) volunteer.findViewById(R.id.volunteer_email_et)).setText("ana@example.com");
        ((EditText) volunteer.findViewById(R.id.volunteer_message_et)).setText("ana.w");
        assertFalse(volunteer.findViewById(R.id.send_tv).isEnabled());
        volunteer.findViewById(R.id.volunteer_message_type_et).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ((RadioButton) types.findViewById(1)).setChecked(true);
        types.findViewById(R.id.positiveButton).performClick();
        assertTrue(volunteer.findViewById(R.id.send_tv).isEnabled());

        volunteer.findViewById(R.id.send_tv).performClick();
        MarketServerRule.awaitValue(() -> volunteer.isFinishing() ? true : null);
        assertEquals(volunteer.getString(R.string.thanks_for_volunteer), ShadowToast.getTextOfLatestToast());
        assertEquals("WhatsApp Messenger", server.received("/user/volunteer.htm").get(0).get("socialType"));
    }

    @Test
    public void followUsShowsTheVersionAndTheWebPageScreenLoadsItsUrl() {
        FollowUsActivity follow = Robolectric.buildActivity(FollowUsActivity.class).setup().get();
        assertTrue(((TextView) follow.findViewById(R.id.version_tv)).getText().toString().endsWith(" : 1.0"));
        follow.findViewById(R.id.facebook_ll).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(follow).getNextStartedActivity().getAction());
        follow.findViewById(R.id.twitter_ll).performClick();
        assertEquals("https://twitter.com/exampleapp", shadowOf(follow).getNextStartedActivity().getDataString());
        follow.findViewById(R.id.line_ll).performClick();
        assertEquals("https://line.me/R/ti/p/@exampleapp", shadowOf(follow).getNextStartedActivity().getDataString());

        String url = "http://127.0.0.1:" + server.port() + "/help.html";
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra("intent_title", "Help").putExtra("intent_url", url)).setup().get();
        assertEquals("Help", ((TextView) page.findViewById(R.id.back_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.page_webview)).getLastLoadedUrl());
    }
}
