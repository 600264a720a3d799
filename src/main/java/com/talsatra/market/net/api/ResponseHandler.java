/*
 * Volley success listener for ApiClient GET requests: a non-null response goes to onSuccess, and a
 * null response is reported as onFailure.
 */
package com.talsatra.market.net.api;

import com.android.volley.Response.Listener;

final class ResponseHandler implements Listener<Object> {
    final ApiClient outer;
    final ApiCallback callback;

    ResponseHandler(ApiClient apiClient, ApiCallback callback) {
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
