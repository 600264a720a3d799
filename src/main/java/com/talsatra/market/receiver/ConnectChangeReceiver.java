package com.talsatra.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Keeps the state of the active network, read again on every connectivity broadcast.
 */
public final class ConnectChangeReceiver extends BroadcastReceiver {

    private static boolean connected;
    private static boolean wifi;
    private static int subtype;

    public static boolean isConnected() {
        return connected;
    }

    public static boolean isWifi() {
        return wifi;
    }

    public static int getSubtype() {
        return subtype;
    }

    /**
     * 1 for 2G, 2 for 3G, 3 for 4G networks, 0 for any other subtype.
     */
    public static int getNetworkCategory(int subtype) {
        switch (subtype) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return 1;
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            return 2;
        case TelephonyManager.NETWORK_TYPE_LTE:
            return 3;
        default:
            return 0;
        }
    }

    /**
     * Reads the active network into the static state.
     */
    public static void update(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
        wifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        subtype = info == null ? 0 : info.getSubtype();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        update(context);
    }
}
