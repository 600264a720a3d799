/*
 * Forwards a positive-button click to the builder's listener with its latest dialog and
 * BUTTON_POSITIVE, and ignores the click if no listener was set.
 */
package com.talsatra.market.dialog;

import android.content.DialogInterface;
import android.view.View;

 final class PointPositiveListener implements View.OnClickListener {
	final PointDialogBuilder builder;

	PointPositiveListener(
			PointDialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		if (builder.positiveListener != null)
			builder.positiveListener.onClick(builder.dialog,
					DialogInterface.BUTTON_POSITIVE);
	}
}
