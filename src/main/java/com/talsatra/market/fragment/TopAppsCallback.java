/*
 * Forwards an API result to a TopAppsFragment2. Any non-null result goes to onLoadSuccess, while
 * null or a failed request reports error code 69632.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.net.api.ApiCallback;

final class TopAppsCallback implements ApiCallback {
    final TopAppsFragment2 fragment;

    TopAppsCallback(final TopAppsFragment2 fragment) {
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
