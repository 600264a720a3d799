/*
 * Handles a check-in reply in three steps. It forwards the result code to an optional
 * PointCallback and shows a toast for success or for an already-checked-in code. It then copies
 * the returned points into the session's user info and notifies the session's listeners.
 */
package com.talsatra.market.account;

import android.content.Context;

import com.talsatra.market.bean.PurchaseResult;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiCallback;
import com.talsatra.market.util.CommonUtils;

final class CheckinCallback implements ApiCallback {

    final UserSession owner;
    final PointCallback callback;
    final Context context;

    CheckinCallback(UserSession userSession, PointCallback pointCallback,
            Context context) {
        this.owner = userSession;
        this.callback = pointCallback;
        this.context = context;
    }

    @Override
    public final void onFailure() {
        PurchaseResult failure = new PurchaseResult();
        failure.code = 404;
        // A request failure is reported to the caller as code 404, and the session's user info
        // stays unchanged.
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

            // Code 100 toasts a fixed reward text of "50" points, and 20301 toasts the
            // already-checked-in message. Any other code shows no toast.
            if (result.code != 100) {
                if (result.code == 20301) {
                    CommonUtils.showToast(this.context,
                            this.context.getString(R.string.dialy_has_checkin));
                }
            } else {
                CommonUtils.showToast(this.context,
                        this.context.getString(R.string.reward_point, "50"));
            }

            // Points are copied for every parsed reply, whatever its code.
            result.copyPointTo(this.owner.userInfo);
            this.owner.notifyListeners();
        } else if (this.callback != null) {
            this.callback.onPointResult(404);
        }

    }
}
