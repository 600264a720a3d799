/*
 * Volley error listener for ApiClient GET requests: any error, of whatever kind, reaches the
 * callback only as onFailure.
 */
package com.talsatra.market.net.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

final class ErrorHandler implements ErrorListener {
    final ApiClient outer;
    final ApiCallback callback;

    ErrorHandler(ApiClient apiClient, ApiCallback callback) {
        this.outer = apiClient;
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        callback.onFailure();
    }
}
