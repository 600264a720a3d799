/*
 * On a positive-button click, calls the builder's listener if one is set, with the latest dialog
 * and BUTTON_POSITIVE, then dismisses that dialog either way.
 */
package com.talsatra.market.dialog;

import android.content.DialogInterface;
import android.view.View;

final class SdFullPositiveListener implements View.OnClickListener {
	final SdFullDialogBuilder builder;

	SdFullPositiveListener(SdFullDialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		if (builder.positiveListener != null)
			builder.positiveListener.onClick(builder.dialog,
					DialogInterface.BUTTON_POSITIVE);
		builder.dialog.dismiss();
	}

}
