// Stand-in for Facebook's LoginManager (com.facebook.login.LoginManager), which cannot be had here.
// Signing in needs no Facebook app or server: each log-in call grants the asked permissions at once
// (added to those already held), makes the token and profile on the device, and delivers a
// LoginResult to the last registered callback on the main thread, as a real sign-in arrives.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The callback replaces any registered before; the manager is only the caller's handle. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void logIn(Collection<String> permissions) {
        AccessToken old = AccessToken.getCurrentAccessToken();
        Set<String> granted = new HashSet<String>(permissions);
        String userId;
        if (old != null) {
            granted.addAll(old.getPermissions());
            userId = old.getUserId();
        } else {
            // A first sign-in gets a random numeric id below 10^15 instead of the account's id
            // from Facebook; later sign-ins keep it.
            userId = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000000000000L));
        }
        // The token string is made on the device with a "local-" prefix rather than issued by
        // Facebook, and it has no expiry.
        final AccessToken token = new AccessToken("local-" + UUID.randomUUID(), userId, granted);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(userId));
        final FacebookCallback<LoginResult> target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onSuccess(new LoginResult(token));
                }
            });
        }
    }
}
