/*
 * Declares four message overloads, taking text or a resource id, each optionally with an int
 * length.
 */
package com.talsatra.market.interfaces;

public abstract interface IShowToast {
	
	public abstract void showMsg(String str);
	public abstract void showMsg(int resId);
	public abstract void showMsg(String s, int len);
	public abstract void showMsg(int resId, int len);
}
