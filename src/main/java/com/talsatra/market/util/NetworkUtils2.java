/*
 * Reports whether the mobile or Wi-Fi network is connected or connecting, checking mobile first.
 */
package com.talsatra.market.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils2 {
  public static boolean isNetworkAvailable(Context context) {
    // The literal is the value of Context.CONNECTIVITY_SERVICE; a missing service counts as
    // offline.
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
    if (connectivityManager == null) {
      return false;
    }
    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    if (mobileInfo != null) {
      NetworkInfo.State mobileState = mobileInfo.getState();
      if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
        return true;
      }
    }

    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    if (wifiInfo != null) {
      NetworkInfo.State wifiState = wifiInfo.getState();
      if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
        return true;
      }
    }

    // Other network types, such as Ethernet or VPN, are never checked, so they report false when
    // neither mobile nor Wi-Fi is up.
    return false;
  }
}
