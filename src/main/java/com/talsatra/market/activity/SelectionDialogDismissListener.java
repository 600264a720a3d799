/*
 * Closes the selection dialog on click, leaving unchanged any index that SelectionListener has
 * already written.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;

final class SelectionDialogDismissListener implements DialogInterface.OnClickListener{

	final SelectionDialogHost owner;

	SelectionDialogDismissListener(SelectionDialogHost owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
