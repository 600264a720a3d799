package com.talsatra.market.view;

/**
 * Implemented by components that can reload their shown state on demand.
 */
public interface Refreshable
{
    public void refresh();
}
