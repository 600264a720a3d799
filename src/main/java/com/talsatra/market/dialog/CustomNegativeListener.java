/*
 * Forwards a negative-button click to the builder's listener with the builder's current dialog and
 * BUTTON_NEGATIVE.
 */
package com.talsatra.market.dialog;

import android.content.DialogInterface;
import android.view.View;

final class CustomNegativeListener implements View.OnClickListener {
	final CustomDialogBuilder builder;

	CustomNegativeListener(CustomDialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		builder.negativeListener.onClick(builder.dialog,
				DialogInterface.BUTTON_NEGATIVE);
	}

}
