/*
 * Negative-button handler for the country-change dialog: it closes the dialog and leaves the
 * stored country code unchanged.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

final class CountryDialogDismissListener implements DialogInterface.OnClickListener {

	final MainActivityHandler owner;

	CountryDialogDismissListener(MainActivityHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
