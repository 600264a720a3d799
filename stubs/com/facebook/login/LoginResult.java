// Stand-in for Facebook's LoginResult (com.facebook.login.LoginResult), which cannot be had here.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Only the token; it lacks the SDK's permission sets.
 */
public final class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
