package com.talsatra.market.net.api;

/**
 * Turns any POST error into onFailure. No error detail is passed on.
 */
final class ErrorListener implements com.talsatra.market.net.ErrorListener {
    final ApiClient outer;
    final ApiCallback callback;

    ErrorListener(ApiClient apiClient, ApiCallback callback) {
        this.outer = apiClient;
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse() {
        callback.onFailure();
    }
}
