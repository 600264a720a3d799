// Stand-in for AppLovin's rewarded video (com.applovin.adview.AppLovinIncentivizedInterstitial),
// which cannot be had here. A video is never ready: preload reports failedToReceiveAd (no fill) on
// the main thread, isAdReadyToDisplay stays false and show displays nothing.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public class AppLovinIncentivizedInterstitial {

    /** The error code of a request no ad was found for. */
    static final int NO_FILL = 204;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    /**
     * Ignored here; AppLovin keeps it for server-to-server reward callbacks.
     */
    public void setUserIdentifier(String userIdentifier) {
    }

    public void preload(final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.failedToReceiveAd(NO_FILL);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return false;
    }

    /** rewardListener and playbackListener are the optional reward and playback listeners. */
    public void show(Context context, Object rewardListener, Object playbackListener,
            AppLovinAdDisplayListener displayListener) {
    }
}
