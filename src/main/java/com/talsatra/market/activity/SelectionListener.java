/*
 * Each time an item is clicked, stores that item's index as selectedIndex on the owner's owner.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

final class SelectionListener implements DialogInterface.OnClickListener {

	final SelectionDialogHost owner;

	SelectionListener(SelectionDialogHost owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		owner.owner.selectedIndex = id;
	}

}
