/*
 * Finishes a points purchase by forwarding the reply code to an optional PointCallback, or 404 on
 * failure or an unexpected reply. Only on code 100 does it copy the returned points into the
 * session's user info and notify listeners.
 */
package com.talsatra.market.account;

import com.talsatra.market.bean.PurchaseResult;
import com.talsatra.market.net.api.ApiCallback;

final class PurchaseWithCallbackCallback implements ApiCallback {

    final UserSession owner;
    final PointCallback callback;

    PurchaseWithCallbackCallback(UserSession userSession,
            PointCallback pointCallback) {
        this.owner = userSession;
        this.callback = pointCallback;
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

            // Unlike the reward callbacks, any other code leaves the user info and listeners
            // untouched, so displayed points do not change.
            if (result.code == 100) {
                result.copyPointTo(this.owner.userInfo);
                this.owner.notifyListeners();
            }
        } else if (this.callback != null) {
            this.callback.onPointResult(404);
        }

    }
}
