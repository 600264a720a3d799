/*
 * Forwards a positive-button click to the builder's listener, passing the dialog captured at
 * construction and BUTTON_POSITIVE; the builder attaches it only after checking that listener is
 * non-null.
 */
package com.talsatra.market.dialog;

import android.content.DialogInterface;
import android.view.View;

 final class LocalApkPositiveListener implements View.OnClickListener {
	final LocalApkDialogBuilder builder;
	final ApkActionDialog dialog ;
	LocalApkPositiveListener(LocalApkDialogBuilder builder,ApkActionDialog dialog){
		this.builder=builder;
		this.dialog=dialog;
	}
		@Override
		public void onClick(View v) {
			builder.positiveListener.onClick(dialog,
					DialogInterface.BUTTON_POSITIVE);
		}

	}
