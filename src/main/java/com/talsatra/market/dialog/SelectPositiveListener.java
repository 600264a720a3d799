/*
 * Passes the checked button's id, equal to its item index, or -1 if none is checked, to the
 * caller's positive listener.
 */
package com.talsatra.market.dialog;

import android.view.View;

final class SelectPositiveListener implements View.OnClickListener {
	final SelectDialogBuilder builder;

	SelectPositiveListener(SelectDialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		int which = builder.radioGroup.getCheckedRadioButtonId();
		builder.positiveListener.onClick(builder.dialog, which);
	}

}
