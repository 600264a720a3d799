/*
 * Dialog button handler that only dismisses the dialog; onClick does not use the stored adapter.
 */
package com.talsatra.market.adapter;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final DownloadListAdapter adapter;

	DismissDialogListener(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
