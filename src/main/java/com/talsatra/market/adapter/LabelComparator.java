/*
 * Orders APK entries by label, ignoring case, for sortApks; every entry needs a non-null
 * labelName.
 */
package com.talsatra.market.adapter;

import com.talsatra.market.bean.LocalApkBean;

final class LabelComparator extends ApkComparator
{

	LabelComparator(LocalApkAdapter localapkadapter)
	{
		super(localapkadapter, (byte) 0);
		adapter2 = localapkadapter;
	}

	@Override
	public int compareApks(LocalApkBean localapkbean, LocalApkBean localapkbean1)
	{
		return localapkbean.labelName.compareToIgnoreCase(localapkbean1.labelName);
	}

	final LocalApkAdapter adapter2;
}
