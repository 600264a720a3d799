/*
 * Negative button of UserCenterFragment's logout dialog: it only closes the dialog, and the
 * session stays logged in.
 */
package com.talsatra.market.fragment;

import android.content.DialogInterface;

final class LogoutCancelListener implements DialogInterface.OnClickListener {
	final UserCenterFragment fragment;

	LogoutCancelListener(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
