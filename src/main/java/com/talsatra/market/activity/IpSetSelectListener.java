/*
 * Remembers the last tapped row in owner.selectedIndex without saving anything.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

/**
 * Records the tapped row of the IP SET list; the dialog stays open.
 */
final class IpSetSelectListener implements DialogInterface.OnClickListener {

	final SlideMenu owner;

	IpSetSelectListener(SlideMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// This is only a record; IpSetConfirmListener sets selectedIndex again from its own which.
		owner.selectedIndex = which;
	}
}
