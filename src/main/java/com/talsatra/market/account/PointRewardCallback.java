/*
 * Handles a point-reward reply. On code 100 it shows a toast naming the stored points, and on code
 * 204 an already-rewarded message. It then copies the returned points into the session's user info
 * and notifies listeners.
 */
package com.talsatra.market.account;

import android.content.Context;

import com.talsatra.market.bean.PurchaseResult;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiCallback;
import com.talsatra.market.util.CommonUtils;

final class PointRewardCallback implements ApiCallback {

    final UserSession owner;
    final PointCallback callback;
    final int points;
    final Context context;

    PointRewardCallback(UserSession userSession, int points, Context context) {
        this.owner = userSession;
        // No PointCallback is passed in and the field is fixed to null. As a result, every
        // onPointResult branch in this class is skipped.
        this.callback = null;
        this.points = points;
        this.context = context;
    }

    @Override
    public final void onFailure() {
        PurchaseResult failure = new PurchaseResult();
        failure.code = 404;
        if (this.callback != null) {
            this.callback.onPointResult(404);
        }

    }

    @Override
    public final void onSuccess(Object response) {
        if (response != null && response instanceof PurchaseResult) {
            PurchaseResult result = (PurchaseResult) response;
            if (this.callback != null) {
                this.callback.onPointResult(result.code);
            }

            // Example: with points 30 and code 100, the reward_point string is filled with "30".
            // Codes other than 100 and 204 show no toast.
            if (result.code == 100) {
                CommonUtils.showToast(this.context,
                        this.context.getString(R.string.reward_point,
                                String.valueOf(this.points)));
            } else if (result.code == 204) {
                CommonUtils.showToast(this.context,
                        this.context.getString(R.string.reward_past_point));
            }
            // Points are copied for any parsed reply, including non-100 codes, so the user info
            // reflects whatever values the server returned.
            result.copyPointTo(this.owner.userInfo);
            this.owner.notifyListeners();
        } else if (this.callback != null) {
            this.callback.onPointResult(404);
        }

    }
}
