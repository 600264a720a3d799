/*
 * Mutable one-slot box; any holder can read or replace its public value field.
 */
package com.talsatra.market.account;

public final class ResultHolder {

    public Object value;
}
