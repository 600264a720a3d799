/*
 * Forwards the featured-list outcome. A non-null result goes to onLoadSuccess. A failure or a null
 * result calls onLoadError(69632), which shows state 4 when the list is empty.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.net.api.ApiCallback;

final class FeaturedLoadCallback implements ApiCallback {
    final FeaturedListFragment owner;

    FeaturedLoadCallback(FeaturedListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure() {
        owner.onLoadError(69632);
    }

    @Override
    public final void onSuccess(Object result) {
        if (null != result) {
            owner.onLoadSuccess(result);
        } else {
            owner.onLoadError(69632);
        }
    }
}
