/*
 * Declares a single no-argument callback, onAction, with no result for implementers to supply.
 */
package com.talsatra.market.view;

public interface ActionListener
{
    public void onAction();
}
