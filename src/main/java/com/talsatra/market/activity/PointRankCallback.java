/*
 * Routes a rank API response to PointRankActivity. A non-null List goes to onDataLoaded; any other
 * successful result is treated like a network failure and ends in onLoadFailed.
 */
package com.talsatra.market.activity;

import com.talsatra.market.net.api.ApiCallback;

import java.util.List;

final class PointRankCallback implements ApiCallback {

    final PointRankActivity activity;

    PointRankCallback(PointRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object o) {
        if (o != null && o instanceof List) {
            activity.onDataLoaded(o);
        } else {
            activity.onLoadFailed();
        }
    }

    @Override
    public final void onFailure() {
        activity.onLoadFailed();
    }
}
