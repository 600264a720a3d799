/*
 * Declares a single callback that receives a package name string.
 */
package com.talsatra.market.interfaces;

public interface AppOpenCallback{
	public void onOpen(String pkgName);
}
