/*
 * Dialog button handler that starts a Facebook login through the owning UserSession, using the
 * activity, callback manager and user-info callback captured at construction, and then closes the
 * dialog.
 */
package com.talsatra.market.account;

import android.app.Activity;
import android.content.DialogInterface;

import com.facebook.CallbackManager;

final class BindFacebookListener implements DialogInterface.OnClickListener {

    final UserSession owner;
    final Activity activity;
    final CallbackManager manager;
    final UserInfoCallback callback;

    BindFacebookListener(UserSession userSession, Activity activity,
            CallbackManager callbackManager, UserInfoCallback userInfoCallback) {
        this.owner = userSession;
        this.activity = activity;
        this.manager = callbackManager;
        this.callback = userInfoCallback;
    }

    /**
     * The button index is ignored, so any button bound to this listener starts the login.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.login(this.activity, this.manager, this.callback);
        dialog.dismiss();
    }
}
