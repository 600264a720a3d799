/*
 * Collects screen, hardware, identifier, locale and settings values once, when the first
 * getInstance call builds the singleton, and exposes them as request parameters. Most values go
 * into a string map that getParams copies into a fresh pair list on each call, while cNum, opengl
 * and cpu1 come from getBaseParams. After construction only fbCount and sexySwitch change, through
 * their setters. Later changes to the language or country settings are therefore not seen here.
 */
package com.talsatra.market.account;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talsatra.market.util.AppInfo;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.PackageHelper;
import com.talsatra.market.util.SharedPrefs;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

/**
 * 设备信息
 */
public class DeviceInfo {
    private volatile static DeviceInfo instance;

    private float density;
    private int screenHeight;
    private int screenWidth;
    private String deviceId;
    private String androidId;
    private String macAddress;
    private String channelId;
    private String md5Cert;
    /**
     * Holds the saved language setting, or the system language when none is saved. Only isRtl
     * reads it.
     */
    private String language;
    private String imsi;
    private String glVersion;
    private String cpuAbi;
    private String screenCategory;
    private String channelTag;
    private String gmsVersionName;
    private int gmsVersionCode;
    /**
     * Read from Build when the object is created. These three are not placed in the parameter map.
     */
    String osVersion = Build.VERSION.RELEASE;
    String brand = Build.BRAND;
    String model = Build.MODEL;
    private String bluetoothAddress;

    /**
     * Keyed values returned by getParams. setFbCount and setSexySwitch overwrite their entries in
     * place.
     */
    private HashMap<String, String> params = new HashMap<>();

    /**
     * Filled once by getBaseParams and then returned as the same list object on each call.
     */
    private List<BasicNameValuePair> pairs = new ArrayList<>();

    private DeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddr = wifi.getConnectionInfo().getMacAddress();
        // A null MAC address becomes the literal string "null", so the map never holds a null
        // value for macAddr.
        macAddress = macAddr == null ? "null" : macAddr;
        channelId = String.valueOf(AppInfo.getChannelId(context));
        md5Cert = PackageHelper.getSignatureHash(context.getPackageName());
        String languageSetting = SharedPrefs.getString(context, "SETTING_PRE",
                AppSettings.languageValue.key, AppSettings.languageValue.value);
        if (TextUtils.isEmpty(languageSetting)) {
            language = Locale.getDefault().getLanguage();
        } else {
            language = languageSetting;
        }
        imsi = tm.getSubscriberId();
        if (TextUtils.isEmpty(imsi)) {
            imsi = "";
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion packs the major version in the upper 16 bits and the minor version in the
        // lower 16 bits. OpenGL ES 2.0 (0x20000) is therefore sent as "20000".
        glVersion = Integer.toHexString(configurationInfo.reqGlEsVersion);
        // When CPU_ABI2 is empty, the value ends with a trailing comma.
        cpuAbi = Build.CPU_ABI + "," + Build.CPU_ABI2;
        String cNum = "300240";
        if (context != null) {
            // This local density is the integer densityDpi, not the float field of the same name.
            int density = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
            String screenSizeL = "0";
            Configuration config = context.getResources().getConfiguration();
            if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                screenSizeL = "200";
            } else if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 2) {
                screenSizeL = "300";
            } else if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                screenSizeL = "400";
            } else if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_UNDEFINED) {
                screenSizeL = "300";
            }

            // A size left at "0" by the chain above is checked for extra-large (4) on API 9 and
            // later, giving "500". Every size that did match is replaced with "300". So a large
            // screen at 320 dpi gives "300320", and an extra-large one at 160 dpi gives "500160".
            if ("0".equals(screenSizeL)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4) {
                        screenSizeL = "500";
                    }
                }
            } else {
                screenSizeL = "300";
            }
            StringBuilder builder = new StringBuilder();
            builder.append(screenSizeL);
            builder.append(String.valueOf(density));
            cNum = builder.toString();
        }
        this.screenCategory = cNum;
        channelTag = AppInfo.getPackageName(context);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            bluetoothAddress = adapter.getAddress();
            if (TextUtils.isEmpty(bluetoothAddress)) {
                bluetoothAddress = "";
            }
        } else {
            bluetoothAddress = "";
        }

        params.put("channel_id", channelId);
        // These empty checks run before the puts below, so udid, deviceId and md5Cert carry the
        // string "null" rather than an empty value.
        if (TextUtils.isEmpty(androidId)) {
            androidId = "null";
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "null";
        }
        if (TextUtils.isEmpty(md5Cert)) {
            md5Cert = "null";
        }
        params.put("macAddr", macAddress);
        params.put("udid", androidId);
        params.put("deviceId", deviceId);
        params.put("SdkVsn", String.valueOf(Build.VERSION.SDK_INT));
        params.put("appVsn", String.valueOf(AppInfo.getVersionCode(context)));
        params.put("fromSys", "talsatra_mini");
        // Taken from the system locale, not from the saved setting kept in the language field.
        params.put("language", Locale.getDefault().getLanguage());
        params.put("country", Locale.getDefault().getCountry());
        String country = SharedPrefs.getString(context, "SETTING_PRE", AppSettings.countryCode.key,
                AppSettings.countryCode.value);
        // An empty saved country is still sent, as an empty swCountry value.
        if (!TextUtils.isEmpty(country)) {
            params.put("swCountry", country);
        } else {
            params.put("swCountry", "");
        }
        params.put("channel_id", channelId);
        params.put("md5Cert", md5Cert);
        params.put("pid", String.valueOf(AppInfo.getProductId(context)));
        params.put("p3", channelTag);

        gmsVersionName = null;
        gmsVersionCode = 0;

        PackageInfo info;
        // Without the com.google.android.gms package, getPackageInfo throws NameNotFoundException,
        // which is swallowed. gsVerName is then sent empty and gsVerCode as "0".
        try {
            info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            if (null != info) {
                gmsVersionName = info.versionName;
                gmsVersionCode = info.versionCode;
            }
        } catch (Exception e) {
        }

        params.put("gsVerName", TextUtils.isEmpty(gmsVersionName) ? "" : URLEncoder.encode(gmsVersionName));
        params.put("gsVerCode", String.valueOf(gmsVersionCode));
        params.put("fbCount", "8");
        params.put(
                "sexySwitch",
                SharedPrefs.getBoolean(context, "SETTING_PRE", AppSettings.adultContentDisplay.key,
                        AppSettings.adultContentDisplay.value) ? "1" : "0");
        params.put("manufacturer", TextUtils.isEmpty(Build.MANUFACTURER) ? "" : URLEncoder.encode(Build.MANUFACTURER));
        params.put("device_model", TextUtils.isEmpty(Build.MODEL) ? "" : URLEncoder.encode(Build.MODEL));
    }

    /**
     * Double-checked locking on the volatile field builds one instance per process. The Context of
     * the first caller decides every captured value, and later Context arguments are ignored.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo(context);
                }
            }
        }
        return instance;
    }

    /**
     * Adds the three pairs on the first call only. Callers receive this object's own list;
     * AppApi.loadAppDetail copies its entries into its request list with addAll.
     */
    public final List<BasicNameValuePair> getBaseParams() {
        if (pairs.isEmpty()) {
            pairs.add(new BasicNameValuePair("cNum", screenCategory));
            pairs.add(new BasicNameValuePair("opengl", glVersion));
            pairs.add(new BasicNameValuePair("cpu1", cpuAbi));
        }

        return pairs;
    }

    public final void setFbCount(int v) {
        params.put("fbCount", String.valueOf(v));
    }

    /**
     * AppApi.pullNewPush calls this before each push request so the entry matches the current
     * preference.
     */
    public final void setSexySwitch(boolean on) {
        params.put("sexySwitch", on ? "1" : "0");
    }

    /**
     * Builds a new list on each call, so changing the result does not touch the map. The order
     * follows HashMap iteration, not insertion order.
     */
    public final synchronized List<BasicNameValuePair> getParams() {
        Set<Map.Entry<String, String>> set = params.entrySet();
        List<BasicNameValuePair> pairs = new ArrayList<>();
        BasicNameValuePair item;
        for (Map.Entry<String, String> entry : set) {
            item = new BasicNameValuePair(entry.getKey(), entry.getValue());
            pairs.add(item);
        }
        return pairs;
    }

    public final String getAndroidId() {
        return androidId;
    }

    public final String getMd5Cert() {
        return md5Cert;
    }

    public final String getImsi() {
        return imsi;
    }

    public final String getBluetoothAddress() {
        return bluetoothAddress;
    }

    /**
     * True only when language is exactly "ar" or "fa". A value such as "ar-EG" or an upper-case
     * code returns false.
     */
    public final boolean isRtl() {
        return (TextUtils.equals("ar", language) || TextUtils.equals("fa", language));
    }
}
