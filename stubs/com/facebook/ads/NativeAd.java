// Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads.NativeAd), which cannot be had
// here. The stand-in NativeAdsManager never hands one out; the members are those the app's ad rows
// read, answering as an ad that has not loaded.
package com.facebook.ads;

import android.view.View;

public class NativeAd implements Ad {

    /**
     * Only IMAGE; the SDK's enum also has other flags, such as ALL.
     */
    public enum MediaCacheFlag {
        IMAGE
    }

    /** An ad picture's address. */
    public static class Image {
        /**
         * No width or height, which the SDK's Image also gives.
         */
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    NativeAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public String getId() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdSubtitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /** An ad that never loads never calls its listener, and has no clicks to take from a view. */
    public void setAdListener(AdListener adListener) {
    }

    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }
}
