/*
 * Continues a purchase once user info has loaded. When a user is present and the download task
 * reports a positive getDeMerIntegral amount, it asks the session to show the points confirmation.
 */
package com.talsatra.market.account;

import android.app.Activity;

import com.talsatra.market.bean.UserInfoBean;
import com.talsatra.market.download.DownloadTask;

final class PurchaseUserInfoCallback implements UserInfoCallback {

    final UserSession owner;
    final PointCallback callback;

    final DownloadTask task;
    final Activity activity;

    PurchaseUserInfoCallback(UserSession userSession, DownloadTask downloadTask,
            Activity activity, PointCallback pointCallback) {
        this.owner = userSession;
        this.task = downloadTask;
        this.activity = activity;
        this.callback = pointCallback;
    }

    @Override
    public final void onUserInfo(UserInfoBean userInfoBean) {
        // A null bean ends the flow silently, and the PointCallback is not told.
        if (userInfoBean != null) {
            if (this.task.getDeMerIntegral() > 0) {
                // Passes the session's current userInfo rather than the bean argument, with the
                // task's getDeMerIntegral value as the point cost.
                this.owner.showPointsConfirm(this.activity, this.owner.userInfo,
                        this.task, this.task.getDeMerIntegral(), this.callback);
            } else if (this.task.getMerPrice() > 0) {
                // priced tasks are not handled here
            }
        }

    }
}
