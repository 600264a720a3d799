/*
 * Builds the PointDialog showing a purchase amount and a balance, both passed in as ready-made
 * strings. create() inflates the layout, sets the two texts and always binds both buttons to the
 * Point listeners. Those listeners check for a caller listener at click time, so a button without
 * one does nothing.
 */
package com.talsatra.market.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talsatra.market.lite.R;

/**
 * 积分不足dialog
 *
 */
public final class PointDialogBuilder {
	private Context context;
	private TextView purchasePointText;
	private TextView balancePointText;
	private String purchasePoint;
	private String balancePoint;
	/**
	 * Package-private so the Point listeners can pass it to the caller's listener; each create()
	 * replaces it.
	 */
	PointDialog dialog;
	 DialogInterface.OnClickListener positiveListener;
	 DialogInterface.OnClickListener negativeListener;

	public PointDialogBuilder(Context context) {
		this.context = context;
	}

	public PointDialogBuilder setPurchasePoint(String point) {
		this.purchasePoint = point;
		return this;
	}

	public PointDialogBuilder setBalancePoint(String point) {
		this.balancePoint = point;
		return this;
	}

	public PointDialogBuilder setPositiveButton(
			DialogInterface.OnClickListener listener) {
		this.positiveListener = listener;
		return this;
	}

	public PointDialogBuilder setNegativeButton(
			DialogInterface.OnClickListener listener) {
		this.negativeListener = listener;
		return this;
	}

	public PointDialog create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog = new PointDialog(context);
		View layout = inflater
				.inflate(R.layout.dialog_point_not_enough, null);

		purchasePointText = (TextView) layout
				.findViewById(R.id.purchase_point_tv);
		balancePointText = (TextView) layout
				.findViewById(R.id.balance_point_tv);
		// A null point string leaves its text view empty.
		purchasePointText.setText(purchasePoint);
		balancePointText.setText(balancePoint);
		dialog.setContentView(layout);
		layout.findViewById(R.id.positiveButton).setOnClickListener(
				new PointPositiveListener(this));
		layout.findViewById(R.id.negativeButton).setOnClickListener(
				new PointNegativeListener(this));

		return dialog;
	}
}
