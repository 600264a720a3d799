/*
 * Positive-button handler of the IP SET list. It takes the row index from which, saves that row's
 * IP under the remote-IP settings key and refreshes the drawer row's label.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;

/**
 * Stores the IP of the checked row (names and countryIps share indexes) and shows it in the row.
 */
final class IpSetConfirmListener implements DialogInterface.OnClickListener {

	final SlideMenu owner;
	final String[] names;

	IpSetConfirmListener(SlideMenu owner, String[] names) {
		this.owner = owner;
		this.names = names;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// which is used as the checked row's index, so it must be below both names.length and
		// countryIps.length.
		owner.selectedIndex = which;
		String ip = owner.countryIps[which].getValue();
		SharedPrefs.putString(owner.activity, "SETTING_PRE", AppSettings.remoteIp.key, ip);
		// An empty IP shows "no set ip". Otherwise the name and IP are joined with no separator,
		// so any spacing must already be in names.
		owner.ipsetView.setText(ip.length() > 0 ? names[which] + ip : "no set ip");
	}
}
