/*
 * Dialog that remembers the button row its builder hands it, so callers can hide that row after
 * creation.
 */
package com.talsatra.market.dialog;

import android.content.Context;
import android.view.View;

/**
 * 自定义对话框
 *
 */
public final class CustomDialog extends BaseDialog {
	
	private View buttonLayout ;
	
	public CustomDialog(Context context) {
		super(context);
	}

	protected void setButtonLayout(View buttonLayout) {
		this.buttonLayout = buttonLayout;
	}
	
	/**
	 * No-op until the builder has set the row.
	 */
	public void hideButtonLayout(){
		if(buttonLayout!=null){
			buttonLayout.setVisibility(View.GONE);
		}
	}
	
}
