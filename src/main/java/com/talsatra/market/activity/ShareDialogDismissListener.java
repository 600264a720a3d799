/*
 * Cancel button of the share-invite dialog. StartupCheckTask saves the share time before showing
 * the dialog, so after this dismissal the invite waits another five days.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

final class ShareDialogDismissListener implements DialogInterface.OnClickListener {

	final StartupCheckTask owner;

	ShareDialogDismissListener(StartupCheckTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
