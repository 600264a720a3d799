/*
 * Hands the ranked-list request's outcome to its AppListFragment2. A non-null parsed list goes to
 * onLoadSuccess. A failure or a null result reports error code 69632 to onLoadError.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.net.api.ApiCallback;

final class AppListCallback implements ApiCallback {
    AppListCallback(AppListFragment2 appcategorylistfragment) {
        owner = appcategorylistfragment;
    }
    @Override
    public final void onFailure() {
        owner.onLoadError(69632);
    }
    @Override
    public final void onSuccess(Object obj) {
        if (obj != null)
        {
            owner.onLoadSuccess(obj);
            return;
        } else {
            owner.onLoadError(69632);
            return;
        }
    }
    final AppListFragment2 owner;
}
