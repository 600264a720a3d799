/*
 * Dismisses the IP SET list and leaves selectedIndex as the last tap through IpSetSelectListener
 * set it.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

/**
 * Closes the IP SET list without changing the stored IP.
 */
final class IpSetCancelListener implements DialogInterface.OnClickListener {

	final SlideMenu owner;

	IpSetCancelListener(SlideMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
