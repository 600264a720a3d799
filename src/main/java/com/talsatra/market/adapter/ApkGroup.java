/*
 * Holds one section of the APK list: its title, its entries and their summed file size.
 */
package com.talsatra.market.adapter;

import com.talsatra.market.bean.LocalApkBean;

import java.util.List;

final class ApkGroup
{

	public List<LocalApkBean> apks;
	public long totalSize;
	public String title;

	private ApkGroup()
	{
		totalSize = 0L;
	}

	ApkGroup(byte byte0)
	{
		this();
	}
}
