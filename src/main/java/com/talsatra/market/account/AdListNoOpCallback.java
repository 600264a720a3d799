/*
 * Receives the outcome of the ad list request and drops it, because AdListParser already stores
 * the apps. Success and failure both do nothing.
 */
package com.talsatra.market.account;

import com.talsatra.market.net.api.ApiCallback;

/**
 * 一个模拟式的空实现
 */
final class AdListNoOpCallback implements ApiCallback {

    final AdListCache owner;

    AdListNoOpCallback(final AdListCache owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(final Object result) {
    }

    @Override
    public final void onFailure() {
    }
}
