/*
 * Volley error listener for ApiClient POST requests; each VolleyError becomes a plain onFailure
 * call and the error itself is discarded.
 */
package com.talsatra.market.net.api;

import com.android.volley.VolleyError;

final class ErrorListener implements com.android.volley.Response.ErrorListener {
    final ApiClient outer;
    final ApiCallback callback;

    ErrorListener(ApiClient apiClient, ApiCallback callback) {
        this.outer = apiClient;
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        callback.onFailure();
    }
}
