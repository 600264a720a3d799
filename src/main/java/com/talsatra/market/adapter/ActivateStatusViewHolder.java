package com.talsatra.market.adapter;

import android.widget.LinearLayout;

import com.talsatra.market.view.ActivateStatusView;

final class ActivateStatusViewHolder extends AppViewHolder {

	final UpdateManager updateManager;

	ActivateStatusView statusView;

	LinearLayout layout;

	/**
	 * The same UpdateManager goes to the superclass and is also kept in this class's own field.
	 */
	ActivateStatusViewHolder(UpdateManager updateManager) {
		super(updateManager);
		this.updateManager = updateManager;
	}

}
