/*
 * Answers the drawer's country-list request. Every outcome closes the progress dialog first. On
 * success it finds the country that matches the stored code and opens a single-choice list whose
 * buttons are SelectionDialogDismissListener and StartupController.
 */
package com.talsatra.market.activity;

import android.text.TextUtils;

import com.talsatra.market.bean.CountryInfo;
import com.talsatra.market.dialog.SelectDialogBuilder;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiCallback;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;

/**
 * The drawer's country list answer: offers the countries with the stored one preselected.
 */
final class SelectionDialogHost implements ApiCallback {

	final SlideMenu owner;

	SelectionDialogHost(SlideMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void onSuccess(Object data) {
		CommonUtils.dismissDialog(owner.activity, owner.progressDialog);
		// Data of any other type only closes the progress dialog.
		if (data instanceof CountryInfo) {
			CountryInfo countryInfo = (CountryInfo) data;
			String[] countryNames = new String[countryInfo.countryBeanList.size()];
			// When no code is stored, the AppSettings default is compared instead.
			String oldCode = SharedPrefs.getString(owner.activity, "SETTING_PRE", AppSettings.countryCode.key,
					AppSettings.countryCode.value);
			// Starting at 0 preselects the first row when no country matches. If several rows
			// share the code, the last one wins, because the loop never stops early.
			owner.selectedIndex = 0;
			for (int i = 0; i < countryNames.length; i++) {
				countryNames[i] = countryInfo.countryBeanList.get(i).name;
				if (TextUtils.equals(countryInfo.countryBeanList.get(i).countryCode, oldCode)) {
					owner.selectedIndex = i;
				}
			}
			// StartupController gets countryInfo so it can map the chosen row back to its country
			// code.
			new SelectDialogBuilder(owner.activity)
					.setTitle(owner.activity.getString(R.string.current_country, countryInfo.countryName))
					.setItems(countryNames, owner.selectedIndex)
					.setNegativeButton(new SelectionDialogDismissListener(this))
					.setPositiveButton(new StartupController(this, countryInfo)).create().show();
		}
	}

	@Override
	public final void onFailure() {
		// A failed request shows no list.
		CommonUtils.dismissDialog(owner.activity, owner.progressDialog);
	}
}
