/*
 * Forwards a negative-button click to the builder's listener with its latest dialog and
 * BUTTON_NEGATIVE, and ignores the click if no listener was set.
 */
package com.talsatra.market.dialog;

import android.content.DialogInterface;
import android.view.View;

final class PointNegativeListener implements View.OnClickListener {
	final PointDialogBuilder builder;

	PointNegativeListener(
			PointDialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		if (builder.negativeListener != null)
			builder.negativeListener.onClick(builder.dialog,
					DialogInterface.BUTTON_NEGATIVE);
	}

}
