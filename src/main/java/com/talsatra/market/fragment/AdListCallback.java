/*
 * Routes the result of an AdListFragment2 load back to it. Only a List goes to onLoadSuccess.
 * Anything else, including null, and a failed request both report error code 69632.
 */
package com.talsatra.market.fragment;

import java.util.List;

import com.talsatra.market.net.api.ApiCallback;

@SuppressWarnings("rawtypes")
final class AdListCallback implements ApiCallback {
    final AdListFragment2 fragment;

    AdListCallback(final AdListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(final Object rst) {
        if (null != rst  && rst instanceof List) {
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
