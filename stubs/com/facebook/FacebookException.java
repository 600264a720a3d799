// Stand-in for Facebook's error type (com.facebook.FacebookException), which cannot be had here.
package com.facebook;

public class FacebookException extends RuntimeException {

    /**
     * Only the message form of the SDK's constructors.
     */
    public FacebookException(String message) {
        super(message);
    }
}
