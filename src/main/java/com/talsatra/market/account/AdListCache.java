/*
 * Fetches the ad app list once and keeps it in memory. The first getInstance call builds the
 * single instance, and its constructor sends the ad list request. AdListParser then appends the
 * parsed apps to adList, while AdListNoOpCallback ignores the outcome.
 */
package com.talsatra.market.account;

import android.content.Context;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.SettingPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AdListCache {
    private int page = 0;
    /**
     * Package-visible so AdListParser can append to it. It stays empty until a response with
     * returnCode 100 has been parsed.
     */
    List<AppBean> adList = new ArrayList<>();

    private volatile static AdListCache instance;

    private AdListCache(final Context context) {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        ApiClient.getInstance(context).sendRequestFull(context, SettingPrefs.getServerHost(context), "/app/adList.htm",
                true, true, pairs, new AdListNoOpCallback(this), new AdListParser(this, context));
    }

    public static AdListCache getInstance(final Context context) {
        if (instance == null) {
            synchronized (AdListCache.class) {
                if (instance == null) {
                    instance = new AdListCache(context);
                }
            }
        }
        return instance;
    }
}
