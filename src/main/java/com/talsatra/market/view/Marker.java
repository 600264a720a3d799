/*
 * Declares an interface with no methods; implementing it adds no behavior.
 */
package com.talsatra.market.view;

public interface Marker
{
}
