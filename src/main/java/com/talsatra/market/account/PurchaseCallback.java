/*
 * Updates the session's user info from a purchase reply and notifies listeners. Failure has no
 * outward effect.
 */
package com.talsatra.market.account;

import com.talsatra.market.bean.PurchaseResult;
import com.talsatra.market.net.api.ApiCallback;

final class PurchaseCallback implements ApiCallback {

    final UserSession owner;

    PurchaseCallback(UserSession userSession) {
        this.owner = userSession;
    }

    @Override
    public final void onFailure() {
        PurchaseResult failure = new PurchaseResult();
        failure.code = 404;
    }

    @Override
    public final void onSuccess(Object response) {
        // Point values are copied whatever code the reply carries, so the stored points always
        // take the server's returned values.
        if (response != null && response instanceof PurchaseResult) {
            PurchaseResult result = (PurchaseResult) response;
            result.copyPointTo(this.owner.userInfo);
            this.owner.notifyListeners();
        }

    }
}
