/*
 * Base for the row holders, giving each one a fixed reference to the adapter that created it.
 */
package com.talsatra.market.adapter;

public class BaseHolder {
	final AppDetailAdapter owner;

	public BaseHolder(AppDetailAdapter owner) {
		this.owner = owner;
	}
}
