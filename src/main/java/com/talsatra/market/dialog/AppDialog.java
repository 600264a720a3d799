/*
 * A plain dialog that applies a fixed style when constructed and passes content views straight to
 * the platform Dialog.
 */
package com.talsatra.market.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.talsatra.market.lite.R;

/**
 * 普通dialog
 * 
 */
public final class AppDialog extends Dialog {
 
	public AppDialog(Context context) {
		super(context, R.style.Dialog);
	}

 

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}
}
