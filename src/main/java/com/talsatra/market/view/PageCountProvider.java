/*
 * Declares getCount, through which implementers report a count as an int.
 */
package com.talsatra.market.view;

public interface PageCountProvider
{
    public int getCount();
}
