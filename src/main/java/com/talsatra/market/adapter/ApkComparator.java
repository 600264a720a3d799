/*
 * Base comparator for local APK entries. The raw compare casts both arguments to LocalApkBean and
 * passes them to compareApks, which subclasses implement, and the comparator keeps the owning
 * adapter.
 */
package com.talsatra.market.adapter;

import com.talsatra.market.bean.LocalApkBean;

import java.util.Comparator;

abstract class ApkComparator
	implements Comparator
{

	protected abstract int compareApks(LocalApkBean localapkbean, LocalApkBean localapkbean1);

	public int compare(Object obj, Object obj1)
	{
		return compareApks((LocalApkBean)obj, (LocalApkBean)obj1);
	}

	final LocalApkAdapter adapter;

	private ApkComparator(LocalApkAdapter localapkadapter)
	{
		adapter = localapkadapter;
	}

	ApkComparator(LocalApkAdapter localapkadapter, byte byte0)
	{
		this(localapkadapter);
	}
}
