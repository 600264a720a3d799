/*
 * Carries lyric load events: onStart when a download connects, then onResult.
 */
package com.talsatra.market.account;

public interface LyricCallback {
    void onResult(Object obj);

    void onStart();
}
