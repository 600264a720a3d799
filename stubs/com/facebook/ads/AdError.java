// Stand-in for Facebook Audience Network's AdError (com.facebook.ads.AdError), which cannot be had
// here. The stand-in network never fills a request, so this is the only answer it gives.
package com.facebook.ads;

public class AdError {

    static final AdError NO_FILL = new AdError("No fill");

    /**
     * Message only; the SDK's AdError also carries a code.
     */
    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
