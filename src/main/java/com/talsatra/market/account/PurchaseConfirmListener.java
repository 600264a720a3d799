/*
 * Confirm-button handler that spends points. On click it passes the captured activity, user info,
 * download task, point amount and PointCallback to UserSession.purchaseWithPoints, then closes the
 * dialog.
 */
package com.talsatra.market.account;

import android.app.Activity;
import android.content.DialogInterface;

import com.talsatra.market.bean.UserInfoBean;
import com.talsatra.market.download.DownloadTask;

final class PurchaseConfirmListener implements DialogInterface.OnClickListener {

    final UserSession owner;
    final Activity activity;
    /**
     * Holds the UserInfoBean reference given at construction. If the session later replaces its
     * userInfo, this listener still passes the earlier object.
     */
    final UserInfoBean userInfo;
    final DownloadTask task;
    final int points;
    final PointCallback callback;

    PurchaseConfirmListener(UserSession userSession, Activity activity,
            UserInfoBean userInfoBean, DownloadTask downloadTask, int points,
            PointCallback pointCallback) {
        this.owner = userSession;
        this.activity = activity;
        this.userInfo = userInfoBean;
        this.task = downloadTask;
        this.points = points;
        this.callback = pointCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.purchaseWithPoints(this.activity, this.userInfo,
                this.task, this.points, this.callback);
        dialog.dismiss();
    }
}
