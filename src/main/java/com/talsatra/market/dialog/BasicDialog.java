/*
 * A final dialog that adds nothing to its parent's construction.
 */
package com.talsatra.market.dialog;

import android.content.Context;

/**
 * 基本Dialog
 *
 */
public final class BasicDialog  extends BaseDialog{

	public BasicDialog(Context context) {
		super(context);
	}


}
