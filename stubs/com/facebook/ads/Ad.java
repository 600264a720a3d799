// Stand-in for Facebook Audience Network's Ad (com.facebook.ads.Ad), which cannot be had here.
package com.facebook.ads;

/**
 * Declares none of the SDK's Ad methods.
 */
public interface Ad {
}
