/*
 * Routes the outcome of a singer track request to SingerMusicFragment: non-null results go to
 * onLoadSuccess, and a null result or a failure both report onLoadError with status 69632.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.net.api.ApiCallback;

final class SingerMusicCallback implements ApiCallback {

    final SingerMusicFragment fragment;

    SingerMusicCallback(SingerMusicFragment fragment) {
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
