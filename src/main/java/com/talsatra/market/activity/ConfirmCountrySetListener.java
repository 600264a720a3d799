/*
 * Positive-button handler for the country-change dialog built by MainActivityHandler. On click it
 * saves the string it was given under the country-code key in the SETTING_PRE preferences, then
 * closes the dialog.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;

final class ConfirmCountrySetListener implements DialogInterface.OnClickListener{

	final MainActivityHandler owner;
	final MainActivity activity;
	final String countryName;

	ConfirmCountrySetListener(MainActivityHandler owner,
			MainActivity activity, String countryName) {
		this.owner = owner;
		this.activity = activity;
		this.countryName = countryName;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SharedPrefs.putString(activity, "SETTING_PRE",
				AppSettings.countryCode.key, countryName);
		dialog.dismiss();
	}

}
