/*
 * Declares an interface with no methods, so any class may implement it.
 */
package com.talsatra.market.view;

public interface ImageCallback
{
}
