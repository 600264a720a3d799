/*
 * Positive button of UserCenterFragment's logout dialog: it closes the dialog and then logs out.
 */
package com.talsatra.market.fragment;

import android.content.DialogInterface;

import com.talsatra.market.account.UserSession;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final UserCenterFragment fragment;

	LogoutConfirmListener(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The session logout runs before onBackPressed is sent to the fragment's activity.
		UserSession.getInstance().logout();
		fragment.activity.onBackPressed();
	}
}
