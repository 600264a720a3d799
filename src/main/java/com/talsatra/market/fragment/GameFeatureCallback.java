/*
 * Forwards an API result to a GameFeatureFragment. Any non-null result goes to onLoadSuccess, with
 * no check that it is a List. Null or a failed request reports error code 69632.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.net.api.ApiCallback;

final class GameFeatureCallback implements ApiCallback {
    final GameFeatureFragment fragment;

    GameFeatureCallback(final GameFeatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(final Object rst) {
        if (null != rst) {
            fragment.onLoadSuccess(rst);
        } else {
            fragment.onLoadError(69632);
        }
    }

    @Override
    public final void onFailure() {
        fragment.onLoadError(69632);
    }
}
