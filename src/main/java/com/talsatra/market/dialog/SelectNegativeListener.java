/*
 * Passes the checked button's id, equal to its item index, or -1 if none is checked, to the
 * caller's negative listener.
 */
package com.talsatra.market.dialog;

import android.view.View;

final class SelectNegativeListener implements View.OnClickListener {
	final SelectDialogBuilder builder;

	SelectNegativeListener(SelectDialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		int which = builder.radioGroup.getCheckedRadioButtonId();
		builder.negativeListener.onClick(builder.dialog, which);
	}

}
