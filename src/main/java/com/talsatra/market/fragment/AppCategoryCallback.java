/*
 * Hands the category request's outcome to its AppCategoryFragment2. A non-null result goes to
 * onLoadSuccess. A failure or a null result reports error code 69632 to onLoadError.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.net.api.ApiCallback;

final class AppCategoryCallback implements ApiCallback {
    AppCategoryCallback(AppCategoryFragment2 appcategoryfragment) {
        owner = appcategoryfragment;
    }
    @Override
    public final void onFailure() {
        owner.onLoadError(69632);
    }
    @Override
    public final void onSuccess(Object obj) {
        if (obj != null) {
            owner.onLoadSuccess(obj);
            return;
        } else {
            owner.onLoadError(69632);
            return;
        }

    }
    final AppCategoryFragment2 owner;
}
