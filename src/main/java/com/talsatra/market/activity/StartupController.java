/*
 * Positive button of the country list. It stores the chosen row's country code, then asks whether
 * to restart, with RestartClickListener on yes and SelectionDialogDismissListener on no.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

import com.talsatra.market.bean.CountryInfo;
import com.talsatra.market.dialog.CustomDialogBuilder;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;

/**
 * Saves the country chosen in the drawer's list, then offers the restart that brings it in.
 */
final class StartupController implements DialogInterface.OnClickListener {

	final SelectionDialogHost dialogHost;
	final CountryInfo info;

	StartupController(SelectionDialogHost dialogHost, CountryInfo info) {
		this.dialogHost = dialogHost;
		this.info = info;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// which is the chosen row and indexes info.countryBeanList directly.
		dialogHost.owner.selectedIndex = which;
		// The code is saved before the question is asked, so it stays stored even when the user
		// answers no.
		SharedPrefs.putString(dialogHost.owner.activity, "SETTING_PRE", AppSettings.countryCode.key,
				info.countryBeanList.get(which).countryCode);
		new CustomDialogBuilder(dialogHost.owner.activity)
				.setTitle(dialogHost.owner.activity.getString(R.string.set_app_country))
				.setMessage((CharSequence) dialogHost.owner.activity.getString(R.string.restart_app))
				.setNegativeButton(R.string.no, new SelectionDialogDismissListener(dialogHost))
				.setPositiveButton(R.string.yes, new RestartClickListener(this)).create().show();
	}
}
