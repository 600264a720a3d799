// Stand-in for AppLovin's ad (com.applovin.sdk.AppLovinAd), which cannot be had here.
package com.applovin.sdk;

/**
 * Declares none of the getters of AppLovin's real ad type.
 */
public interface AppLovinAd {
}
