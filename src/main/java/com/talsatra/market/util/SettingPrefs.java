/*
 * Each getter returns SharedPrefs.getString for the "SETTING_PRE" store, passing the key and value
 * fields of its own AppSettings entry: serverHost, searchHost, appDownloadHost or analysisHost.
 * The four differ only in that entry, so every host lookup goes through the same store name.
 */
package com.talsatra.market.util;

import android.content.Context;

public final class SettingPrefs {
    public static String getServerHost(Context context) {
        return SharedPrefs.getString(context, "SETTING_PRE", AppSettings.serverHost.key, AppSettings.serverHost.value);
    }

    public static String getSearchHost(Context context) {
        return SharedPrefs.getString(context, "SETTING_PRE", AppSettings.searchHost.key, AppSettings.searchHost.value);
    }

    public static String getAppDownloadHost(Context context) {
        return SharedPrefs.getString(context, "SETTING_PRE", AppSettings.appDownloadHost.key, AppSettings.appDownloadHost.value);
    }

    public static String getAnalysisHost(Context context) {
        return SharedPrefs.getString(context, "SETTING_PRE", AppSettings.analysisHost.key, AppSettings.analysisHost.value);
    }
}
