/*
 * Accepts a request's outcome and discards it. AppApi.logEvent uses it because the event response
 * is never read.
 */
package com.talsatra.market.account;

import com.talsatra.market.net.api.ApiCallback;

/**
 * 一个模拟式的空实现
 */
final class NoOpCallback implements ApiCallback {

    @Override
    public final void onSuccess(final Object result) {
    }

    @Override
    public final void onFailure() {
    }
}
