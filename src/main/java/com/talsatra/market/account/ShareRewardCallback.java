/*
 * Handles a share-reward reply. It shows a toast for a granted reward (code 100) or an
 * already-rewarded share (code 204), then copies the returned points into the session's user info
 * and notifies listeners. Failures do nothing visible.
 */
package com.talsatra.market.account;

import android.content.Context;

import com.talsatra.market.bean.PurchaseResult;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiCallback;
import com.talsatra.market.util.CommonUtils;

final class ShareRewardCallback implements ApiCallback {

    final UserSession owner;
    final Context context;
    final int points;

    ShareRewardCallback(UserSession userSession, Context context) {
        this.owner = userSession;
        this.context = context;
        // The reward amount is fixed at 100 and is only used to fill the toast text. The stored
        // points come from the reply itself.
        this.points = 100;
    }

    @Override
    public final void onFailure() {
        PurchaseResult failure = new PurchaseResult();
        failure.code = 404;
    }

    @Override
    public final void onSuccess(Object response) {
        if (response != null && response instanceof PurchaseResult) {
            PurchaseResult result = (PurchaseResult) response;
            // Code 100 toasts "100" points and 204 toasts share_has_get_point. Other codes show
            // nothing but still update points below.
            if (result.code == 100) {
                CommonUtils.showToast(this.context,
                        this.context.getString(R.string.reward_point,
                                String.valueOf(this.points)));
            } else if (result.code == 204) {
                CommonUtils.showToast(this.context,
                        this.context.getString(R.string.share_has_get_point));
            }
            result.copyPointTo(this.owner.userInfo);
            this.owner.notifyListeners();
        }
    }
}
