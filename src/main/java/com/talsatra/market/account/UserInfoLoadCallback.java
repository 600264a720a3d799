/*
 * Finishes a user-info load that shows a loading dialog. Both outcomes tell the session loading
 * has ended, close owner.loadingDialog, pass the result or null to an optional UserInfoCallback
 * and notify listeners.
 */
package com.talsatra.market.account;

import android.content.Context;

import com.talsatra.market.bean.UserInfoBean;
import com.talsatra.market.net.api.ApiCallback;
import com.talsatra.market.util.CommonUtils;

final class UserInfoLoadCallback implements ApiCallback {

    final UserSession owner;
    final Context context;
    final UserInfoCallback callback;

    UserInfoLoadCallback(UserSession userSession, Context context, UserInfoCallback userInfoCallback) {
        this.owner = userSession;
        this.context = context;
        this.callback = userInfoCallback;
    }

    @Override
    public final void onFailure() {
        // Finishing and dismissing come first, so the dialog is gone before the callback or
        // listeners run.
        this.owner.onLoadFinished();
        CommonUtils.dismissDialog(this.context, this.owner.loadingDialog);
        if (this.callback != null) {
            this.callback.onUserInfo((UserInfoBean) null);
        }

        this.owner.notifyListeners();
    }

    @Override
    public final void onSuccess(Object response) {
        this.owner.onLoadFinished();
        CommonUtils.dismissDialog(this.context, this.owner.loadingDialog);
        if (response != null && response instanceof UserInfoBean) {
            // The session's userInfo is replaced before the callback runs, so the callback sees
            // the same object it is given.
            this.owner.userInfo = (UserInfoBean) response;
            if (this.callback != null) {
                this.callback.onUserInfo(this.owner.userInfo);
            }
        } else {
            // An unexpected reply clears userInfo, whereas onFailure leaves the previous value in
            // place.
            this.owner.userInfo = null;
            if (this.callback != null) {
                this.callback.onUserInfo((UserInfoBean) null);
            }
        }
        this.owner.notifyListeners();
    }
}
