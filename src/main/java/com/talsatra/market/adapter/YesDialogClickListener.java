/*
 * Handles the info dialog's Yes button by dismissing the dialog, which is the same action the No
 * button takes.
 */
package com.talsatra.market.adapter;

import android.content.DialogInterface;

final class YesDialogClickListener implements DialogInterface.OnClickListener {
	YesDialogClickListener(AppInfoHolder holder) {
		this.owner = holder;
	}

	final AppInfoHolder owner;

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		dialog.dismiss();
	}
}
