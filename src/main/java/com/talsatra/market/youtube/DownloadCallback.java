/*
 * Tells the caller on the UI thread whether the library download succeeded.
 */
package com.talsatra.market.youtube;

public interface DownloadCallback {
    public void onSuccess();

    public void onFailure();
}
