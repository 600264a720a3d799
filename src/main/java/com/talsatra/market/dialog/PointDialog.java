/*
 * Dialog with default parent construction whose setContentView simply delegates to its parent.
 */
package com.talsatra.market.dialog;

import android.content.Context;
import android.view.View;

/**
 *  积分不足对话框。
 *
 */
public final class PointDialog extends BaseDialog {

	public PointDialog(Context context) {
		super(context);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

}
