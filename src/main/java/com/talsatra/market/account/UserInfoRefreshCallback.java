/*
 * Silently refreshes the session's user info. A UserInfoBean reply replaces it, any other reply
 * sets it to null, and a failure leaves it as is. Listeners are notified in every case.
 */
package com.talsatra.market.account;

import com.talsatra.market.bean.UserInfoBean;
import com.talsatra.market.net.api.ApiCallback;

final class UserInfoRefreshCallback implements ApiCallback {

    final UserSession owner;

    UserInfoRefreshCallback(UserSession userSession) {
        this.owner = userSession;
    }

    @Override
    public final void onFailure() {
        this.owner.notifyListeners();
    }

    @Override
    public final void onSuccess(Object response) {
        if (response != null && response instanceof UserInfoBean) {
            this.owner.userInfo = (UserInfoBean) response;
        } else {
            this.owner.userInfo = null;
        }

        this.owner.notifyListeners();
    }
}
