// Stand-in for AppLovin's load listener (com.applovin.sdk.AppLovinAdLoadListener), which cannot be
// had here.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
