/*
 * Receives the result of an ApiClient request: either a failure or the response object.
 */
package com.talsatra.market.net.api;

public interface ApiCallback {
    void onFailure();

    void onSuccess(Object response);
}
