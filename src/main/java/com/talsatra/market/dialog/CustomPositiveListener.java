/*
 * Forwards a positive-button click to the builder's listener with the builder's current dialog and
 * BUTTON_POSITIVE.
 */
package com.talsatra.market.dialog;

import android.content.DialogInterface;
import android.view.View;

 final class CustomPositiveListener implements View.OnClickListener {
	final CustomDialogBuilder builder;

	CustomPositiveListener(CustomDialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		builder.positiveListener.onClick(builder.dialog,
				DialogInterface.BUTTON_POSITIVE);
	}

}
