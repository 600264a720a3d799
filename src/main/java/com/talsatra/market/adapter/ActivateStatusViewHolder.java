package com.talsatra.market.adapter;

import android.widget.LinearLayout;

import com.talsatra.market.view.ActivateStatusView;

final class ActivateStatusViewHolder extends AppViewHolder {

	final PointsAppAdapter updateManager;

	ActivateStatusView statusView;

	LinearLayout layout;

	/**
	 * The same PointsAppAdapter goes to the superclass and is also kept in this class's own field.
	 */
	ActivateStatusViewHolder(PointsAppAdapter updateManager) {
		super(updateManager);
		this.updateManager = updateManager;
	}

}
