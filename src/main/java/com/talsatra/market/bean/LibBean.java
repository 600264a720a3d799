/*
 * Plain holder for a library version number and its download address, with no logic of its own.
 */
package com.talsatra.market.bean;

public class LibBean{
	
	public int versionCode; // LIB库版本
	
	public String downloadUrl; // 下载路径
}
