/*
 * Applies a purchase reply's point values to the session's user info and notifies listeners.
 * Failures and unexpected replies are ignored silently.
 */
package com.talsatra.market.account;

import com.talsatra.market.bean.PurchaseResult;
import com.talsatra.market.net.api.ApiCallback;

final class EmptyPurchaseCallback implements ApiCallback {

    final UserSession owner;

    EmptyPurchaseCallback(UserSession userSession) {
        this.owner = userSession;
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onSuccess(Object response) {
        // instanceof is false for null, so only a parsed PurchaseResult gets here. Its code is not
        // checked before the points are copied.
        if (response != null && response instanceof PurchaseResult) {
            PurchaseResult result = (PurchaseResult) response;
            result.copyPointTo(this.owner.userInfo);
            this.owner.notifyListeners();
        }

    }
}
