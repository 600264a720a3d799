package com.talsatra.market.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.talsatra.market.account.AppApi;
import com.talsatra.market.account.ScreenListener;
import com.talsatra.market.account.ScreenObserver;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicSubject;
import com.talsatra.market.bean.UpdateBean;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.net.api.ApiCallback;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.AppInfo;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SettingPrefs;
import com.talsatra.market.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the pull that PullScheduler's alarm names in "pull_type" and hands the result to
 * PushMessageHandler: 4 (hourly, at pull hours) and 6/7/8 (three times a day) new notices,
 * 1 app updates (once a day), 5 a single app update, 2 a new version of this app; a pushed music
 * subject is loaded for the handler too. When the screen turns on, an update check at most once a
 * day gives the screen-on notice.
 * The user's push switch (kept under app_is_first_start) and push-update switch are honoured.
 */
public class PushService extends Service implements ScreenListener {

    public Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new PushMessageHandler(this, this);
        ScreenObserver.getInstance(getApplicationContext()).register(this);
    }

    @Override
    public void onDestroy() {
        ScreenObserver.getInstance(getApplicationContext()).unregister();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int type = intent == null ? 0 : intent.getIntExtra("pull_type", 0);
        boolean push = SharedPrefs.getBoolean(this, "SETTING_PRE", AppSettings.appFirstStart.key,
                AppSettings.appFirstStart.value);
        boolean pushUpdate = SharedPrefs.getBoolean(this, "SETTING_PRE", AppSettings.pushUpdateSwitch.key,
                AppSettings.pushUpdateSwitch.value);
        if (push && (type == 6 || type == 7 || type == 8 || (type == 4 && PullScheduler.isPullHour()))) {
            AppApi.pullNewPushDefault(this, handler);
        } else if (pushUpdate && type == 1 && PullScheduler.isNewDay(this)) {
            pullUpdates(1);
        } else if (pushUpdate && type == 5) {
            pullUpdates(4);
        } else if (type == 2) {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("versionCode", String.valueOf(AppInfo.getVersionCode(this))));
            ApiClient.getInstance(this).sendRequestWithPath(this, SharedPrefs.getString(this, "SETTING_PRE",
                    AppSettings.updateHost.key, AppSettings.updateHost.value), "/android/requestForUpdate.htm",
                    params, new Pull(2), new Pull(2));
        }
        return START_STICKY;
    }

    @Override
    public void onScreenOn() {
        long last = SharedPrefs.getLong(this, "SETTING_PRE", AppSettings.lastScreenOnUpdateTime.key, AppSettings.lastScreenOnUpdateTime.value);
        if (System.currentTimeMillis() - last > 24 * 60 * 60 * 1000L && SharedPrefs.getBoolean(this, "SETTING_PRE",
                AppSettings.pushUpdateSwitch.key, AppSettings.pushUpdateSwitch.value)) {
            pullUpdates(7);
        }
    }

    /** Installed apps (package, version code) go to /app/upgrade.htm; the newer versions come back. */
    private void pullUpdates(int what) {
        JSONArray apks = new JSONArray();
        try {
            for (AppBean app : com.talsatra.market.account.InstalledAppScanner.getInstalledApps(this)) {
                apks.put(new JSONObject().put("apkid", app.getApkid()).put("versCode", app.getVersCode()));
            }
        } catch (Exception e) {
            return;
        }
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("apks", apks.toString()));
        ApiClient.getInstance(this).sendRequestFull(this, SettingPrefs.getServerHost(this), "/app/upgrade.htm", true,
                true, params, new Pull(what), new Pull(what));
    }

    /** A pushed music subject (notice 705): its first 15 songs, shown as notice 208. */
    final void loadMusicSubject(int pushId, String subjectId) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("isback", "1"));
        params.add(new BasicNameValuePair("subjectId", subjectId));
        params.add(new BasicNameValuePair("pnum", "1"));
        params.add(new BasicNameValuePair("psize", "15"));
        Pull pull = new Pull(8);
        pull.pushId = pushId;
        ApiClient.getInstance(this).sendRequest(this, "/music/subResource.htm", params, pull, pull);
    }

    /** Parses a pull's reply (on the request thread) and posts the result as message "what". */
    final class Pull implements ApiCallback, ResponseTransformer {
        final int what;
        int pushId;

        Pull(int what) {
            this.what = what;
        }

        @Override
        public Object parse(String s) {
            try {
                JSONObject object = new JSONObject(s);
                if (object.optInt("returnCode") != 100) {
                    return null;
                }
                if (what == 8) {
                    MusicSubject subject = new MusicSubject(PushService.this, object);
                    subject.pushId = pushId;
                    return subject;
                }
                if (what == 2) {
                    JSONObject data = object.getJSONObject("data");
                    UpdateBean bean = new UpdateBean();
                    bean.downloadUrl = data.optString("downloadUrl");
                    bean.foreUpdate = data.optInt("foreUpdate");
                    bean.md5Code = data.optString("md5Code");
                    bean.publishDate = data.optString("publishDate");
                    bean.size = data.optString("size");
                    bean.updatelogs = data.optString("updatelogs");
                    bean.versionCode = data.optInt("versionCode");
                    bean.versionName = data.optString("versionName");
                    return bean.versionCode > AppInfo.getVersionCode(PushService.this) ? bean : null;
                }
                JSONArray array = object.getJSONArray("data");
                List<AppBean> list = new ArrayList<AppBean>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(new AppBean(PushService.this, array.getJSONObject(i)));
                }
                return list;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onSuccess(Object obj) {
            if (obj != null) {
                handler.obtainMessage(what, obj).sendToTarget();
            }
        }

        @Override
        public void onFailure() {
        }
    }
}
