/*
 * Receives the integer result code of a points request, with 404 for failures.
 */
package com.talsatra.market.account;

public interface PointCallback {

    public abstract void onPointResult(int code);
}
