package com.talsatra.market.tracking;

import android.content.Context;
import android.net.Uri;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.net.api.ApiCallback;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.SettingPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Statistics: each report is one GET of analysisHost + "/data.gif" with an "event" name, the
 * event's values and the shared device parameters. The reply is dropped.
 */
public final class StatReporter {

    public static void reportAdClick(Context context, AppBean app) {
        if (!app.isAdApp()) {
            return;
        }
        send(context, "ad_click", new EmptyTrackListener(), new NullIdProvider(), adParams(app));
        ReferrerTracker.getInstance(context).track(app.getApkid(), app.getTgurl());
    }

    public static void reportAdExposure(Context context, AppBean app) {
        if (!app.isAdApp()) {
            return;
        }
        send(context, "ad_download", new EmptyDownloadListener(), new NullUrlResolver(), adParams(app));
    }

    public static void reportAdInstall(Context context, AppBean app) {
        send(context, "ad_install", new EmptyInstallListener(), new NullKeyLookup(), adParams(app));
    }

    public static void reportAppInstall(Context context, AppBean app) {
        send(context, "install", new EmptyResultListener(), new NullNameMapper(),
                "id", String.valueOf(app.getId()), "pkg", app.getApkid(), "mtcode", String.valueOf(app.getMtcode()));
    }

    /** An ad app opened for the first time: its referrer goes to the app and the open is reported. */
    public static void reportAdUrl(Context context, String pkg) {
        String referrer = ReferrerTracker.getInstance(context).sendReferrer(pkg);
        send(context, "ad_open", new EmptyStateListener(), new NullValueSource(), "pkg", pkg, "referrer", referrer);
    }

    public static void reportPackageEvent(Context context, String pkg, int mtcode, int id) {
        send(context, "open", new EmptyChangeListener(), new NullPathResolver(),
                "pkg", pkg, "mtcode", String.valueOf(mtcode), "id", String.valueOf(id));
    }

    public static void reportDownload(Context context, DownloadTask task) {
        send(context, "download", new EmptyProgressListener(), new NullTextSource(),
                "id", task.getDownloadId(), "name", task.getDownloadName(), "type", String.valueOf(task.getFileType()));
    }

    public static void reportDownloadRequest(Context context, String videoId) {
        send(context, "video_download", new EmptyLoadListener(), new NullTitleProvider(), "videoId", videoId);
    }

    public static void reportMultiState(Context context, boolean multi) {
        send(context, "push_update_open", new EmptyRefreshListener(), new NullSettingReader(), "multi", multi ? "1" : "0");
    }

    public static void reportBackState(Context context, boolean multi) {
        send(context, "push_update_show", new EmptyUpdateListener(), new NullConfigReader(), "multi", multi ? "1" : "0");
    }

    public static void reportPushBack(Context context, String pushId) {
        send(context, "push_show", new EmptySaveListener(), new NullTokenParser(), "pushId", pushId);
    }

    private static String[] adParams(AppBean app) {
        return new String[] { "id", String.valueOf(app.getId()), "pkg", app.getApkid(), "campid", app.getCampid(),
                "orderId", app.getOrderId(), "price", String.valueOf(app.getPrice()),
                "adprotol", String.valueOf(app.getAdprotol()) };
    }

    private static void send(Context context, String event, ApiCallback callback, ResponseTransformer transformer,
            String... values) {
        if (context == null) {
            return;
        }
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("event", event));
        for (int i = 0; i + 1 < values.length; i += 2) {
            // ApiClient does not encode GET values.
            params.add(new BasicNameValuePair(values[i], values[i + 1] == null ? "" : Uri.encode(values[i + 1])));
        }
        ApiClient.getInstance(context).sendRequestWithPath(context, SettingPrefs.getAnalysisHost(context), "/data.gif",
                params, callback, transformer);
    }
}
