/*
 * Receives the outcome of a Facebook SDK login. A result carrying an access token is passed to
 * UserSession.loginWithFacebook together with the stored activity and callback. A missing token, a
 * cancellation or an error only shows a toast.
 */
package com.talsatra.market.account;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

final class FacebookLoginCallback implements FacebookCallback {

    final UserSession owner;
    final Activity activity;
    final UserInfoCallback callback;

    FacebookLoginCallback(UserSession userSession, Activity activity,
            UserInfoCallback userInfoCallback) {
        this.owner = userSession;
        this.activity = activity;
        this.callback = userInfoCallback;
    }

    @Override
    public final void onSuccess(Object result) {
        // The raw FacebookCallback delivers Object, so this cast throws ClassCastException if
        // anything other than a LoginResult arrives.
        LoginResult loginResult = (LoginResult) result;
        if (loginResult != null) {
            if (loginResult.getAccessToken() != null) {
                this.owner.loginWithFacebook(this.activity,
                        loginResult.getAccessToken(), this.callback);
            } else {
                // On each toast-only path the UserInfoCallback is never invoked, so the caller
                // receives no user-info notification.
                CommonUtils.showToast(this.activity, R.string.facebook_login_error);
            }
        } else {
            CommonUtils.showToast(this.activity, R.string.facebook_login_error);
        }
    }

    @Override
    public final void onCancel() {
        CommonUtils.showToast(this.activity, R.string.facebook_login_cancel);
    }

    @Override
    public final void onError(FacebookException error) {
        CommonUtils.showToast(this.activity, R.string.facebook_login_error);
    }
}
