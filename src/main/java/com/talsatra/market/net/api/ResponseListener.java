/*
 * Volley success listener for ApiClient POST requests: a non-null response is passed to onSuccess,
 * while a null response counts as onFailure.
 */
package com.talsatra.market.net.api;

import com.android.volley.Response.Listener;

final class ResponseListener implements Listener<Object> {
    final ApiClient outer;
    final ApiCallback callback;

    ResponseListener(ApiClient apiClient, ApiCallback callback) {
        this.outer = apiClient;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object response) {
        if (response != null) {
            callback.onSuccess(response);
        } else {
            callback.onFailure();
        }
    }
}
