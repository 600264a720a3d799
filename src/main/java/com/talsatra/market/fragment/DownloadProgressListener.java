/*
 * Adapts an ApiCallback to MusicAlbumDetailFragment. A non-null result goes to onLoadSuccess, and
 * both a failure and a null result go to onLoadError with the same code.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.net.api.ApiCallback;

final class DownloadProgressListener implements ApiCallback {

    final MusicAlbumDetailFragment fragment;

    DownloadProgressListener(MusicAlbumDetailFragment musicalbumdetailfragment) {
        fragment = musicalbumdetailfragment;
    }

    @Override
    public final void onFailure() {
        fragment.onLoadError(69632);
    }

    @Override
    public final void onSuccess(Object result) {
        // A null payload counts as an error, so onLoadSuccess never receives null.
        if (result != null) {
            fragment.onLoadSuccess(result);
            return;
        } else {
            fragment.onLoadError(69632);
            return;
        }
    }

}
