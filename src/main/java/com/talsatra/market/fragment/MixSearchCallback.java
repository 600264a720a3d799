/*
 * Routes one mixed search reply to its MixSearchFragment. A non-null result goes to onLoadSuccess,
 * while a failure or a null result both go to onLoadError with code 69632.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.net.api.ApiCallback;

final class MixSearchCallback implements ApiCallback {

    private final MixSearchFragment outer;

    MixSearchCallback(MixSearchFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onFailure() {
        outer.onLoadError(69632);
    }

    @Override
    public void onSuccess(Object obj) {
        if(obj != null) {
            outer.onLoadSuccess(obj);
        }
        else {
            outer.onLoadError(69632);
        }
    }

}
