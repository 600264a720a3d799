/*
 * Callbacks for a search run: a start notice and the result delivered as a String.
 */
package com.talsatra.market.account;

/**
 * 搜索监听器
 */
public interface SearchListener {
    void onStart();

    void onResult(String result);
}
