/*
 * Builds the form parameters for the push, subject, app detail and event log endpoints and hands
 * each request to ApiClient with a parser and a callback. The handler callbacks post non-null
 * parsed results to the caller's Handler: what 5 for notices, 6 for subjects and 10 for app
 * details. logEvent ignores the response. Each method that takes a Handler returns without sending
 * anything when the context or handler is null.
 */
package com.talsatra.market.account;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SettingPrefs;
import com.talsatra.market.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class AppApi {
    // 同步推送
    /**
     * 服务器检查有未读推送通知 的检查接口。
     */
    public static void pullNewPushDefault(final Context context, final Handler handler) {
        pullNewPush(context, handler, false);
    }

    /**
     * 请求同步推送
     */
    public static void pullNewPush(final Context context, final Handler handler, final boolean isNew) {
        if (context == null || handler == null) {
            return;
        }

        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("isback", "1"));
        if (isNew) {
            pairs.add(new BasicNameValuePair("isNew", "1"));
        }

        // Reads the adult content setting at call time and copies it into the DeviceInfo
        // singleton, whose sexySwitch entry is otherwise fixed when the singleton is first built.
        boolean showSex = SharedPrefs.getBoolean(context, "SETTING_PRE", AppSettings.adultContentDisplay.key,
                AppSettings.adultContentDisplay.value);
        DeviceInfo.getInstance(context).setSexySwitch(showSex);

        ApiClient.getInstance(context).sendRequestFull(context, SettingPrefs.getServerHost(context), "/push/pullNew.htm",
                true, false, pairs, new PushHandlerCallback(handler), new NoticeParser());
    }

    public static void loadSubjectResources(final Context context, final int pushId, final String subjectId,
            final Handler handler) {
        if (context == null || handler == null) {
            return;
        }

        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("isback", "1"));
        pairs.add(new BasicNameValuePair("subjectId", subjectId));
        // pnum and psize are sent as the fixed values 1 and 15 on every call.
        pairs.add(new BasicNameValuePair("pnum", "1"));
        pairs.add(new BasicNameValuePair("psize", "15"));

        ApiClient.getInstance(context).sendRequestFull(context, SettingPrefs.getServerHost(context),
                "/app/subResource.htm", true, false, pairs, new SubjectHandlerCallback(handler),
                new AppSubjectParser(context, pushId));
    }

    public static void loadAppDetail(final Context context, final int pushId, final String apkId, final Handler handler) {
        if (context == null || handler == null) {
            return;
        }

        List<BasicNameValuePair> pairs = new ArrayList<>();
        // A null or empty apkId ends the call before any request is made.
        if (TextUtils.isEmpty(apkId)) {
            return;
        }

        pairs.add(new BasicNameValuePair("apkId", apkId));
        pairs.add(new BasicNameValuePair("isback", "1"));
        // Copies the cNum, opengl and cpu1 pairs from DeviceInfo into this request's own list.
        pairs.addAll(DeviceInfo.getInstance(context).getBaseParams());

        ApiClient.getInstance(context).sendRequest(context, "/app/detail.htm", pairs, new NoticeHandlerCallback(
                handler), new AppBeanParser(context, pushId));
    }

    public static void logEvent(final Context context, final String projectId, final String eventId,
            final String eventLabel) {
        List<BasicNameValuePair> pairs = new ArrayList<>();

        pairs.add(new BasicNameValuePair("projectId", projectId));
        pairs.add(new BasicNameValuePair("eventId", eventId));
        pairs.add(new BasicNameValuePair("eventLable", eventLabel));

        // The reply is never parsed (the parser is null), and NoOpCallback discards the outcome,
        // so the caller learns nothing about delivery.
        ApiClient.getInstance(context).sendRequest(context, "/log/event.htm", pairs, new NoOpCallback(), null);
    }
}
