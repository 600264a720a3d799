/*
 * Routes the outcome of a top singer request to SingerTopFragment: non-null results go to
 * onLoadSuccess, and a null result or a failure both report onLoadError with status 69632.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.net.api.ApiCallback;

final class SingerTopCallback implements ApiCallback {

    final SingerTopFragment fragment;

    SingerTopCallback(SingerTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object results) {
        if (results != null) {
            fragment.onLoadSuccess(results);
        } else {
            fragment.onLoadError(69632);
        }
    }

    @Override
    public void onFailure() {
        fragment.onLoadError(69632);
    }
}
