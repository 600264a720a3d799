/*
 * Handles a reward reply for a known point amount. It tells an optional PointCallback the code, or
 * 404 on failure or an unexpected reply. It then shows a toast for code 100 or 204, copies the
 * returned points into the session's user info and notifies listeners.
 */
package com.talsatra.market.account;

import android.content.Context;

import com.talsatra.market.bean.PurchaseResult;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiCallback;
import com.talsatra.market.util.CommonUtils;

final class RewardCallbackWithPoint implements ApiCallback {

    final UserSession owner;
    final PointCallback callback;
    final int points;
    final Context context;

    RewardCallbackWithPoint(UserSession userSession, PointCallback pointCallback, int points,
            Context context) {
        this.owner = userSession;
        // This class keeps the caller-supplied PointCallback, so callers do hear the result code.
        this.callback = pointCallback;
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
                // The callback runs before any toast or user-info update, while the session still
                // holds the old point values.
                this.callback.onPointResult(result.code);
            }

            // Example: points 20 with code 100 fills reward_point with "20". Code 204 shows
            // reward_past_point, and other codes show no toast.
            if (result.code == 100) {
                CommonUtils.showToast(this.context,
                        this.context.getString(R.string.reward_point,
                                String.valueOf(this.points)));
            } else if (result.code == 204) {
                CommonUtils.showToast(this.context,
                        this.context.getString(R.string.reward_past_point));
            }
            // Copying happens for every parsed reply, so a non-100 code still overwrites the
            // points with the server's values.
            result.copyPointTo(this.owner.userInfo);
            this.owner.notifyListeners();
        } else if (this.callback != null) {
            this.callback.onPointResult(404);
        }

    }
}
