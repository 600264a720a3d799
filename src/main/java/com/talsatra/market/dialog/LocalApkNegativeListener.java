/*
 * Forwards a negative-button click to the builder's listener, passing the dialog captured at
 * construction and BUTTON_NEGATIVE; the builder attaches it only after checking that listener is
 * non-null.
 */
package com.talsatra.market.dialog;

import android.content.DialogInterface;
import android.view.View;

 final class LocalApkNegativeListener implements View.OnClickListener {
	final LocalApkDialogBuilder builder;
	final ApkActionDialog dialog;
	LocalApkNegativeListener(LocalApkDialogBuilder builder,ApkActionDialog dialog){
		this.builder=builder;
		this.dialog=dialog;
	}
		@Override
		public void onClick(View v) {
			builder.negativeListener.onClick(dialog,
					DialogInterface.BUTTON_NEGATIVE);
		}

	}
