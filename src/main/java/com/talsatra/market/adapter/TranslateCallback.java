/*
 * Receives the description translation that DescriptionHolder requests. onResult shows the HTML
 * result in the target holder and marks the adapter as translated. Both callbacks close the
 * progress dialog.
 */
package com.talsatra.market.adapter;

import android.text.Html;

import com.talsatra.market.account.SearchListener;

final class TranslateCallback implements SearchListener {

	final DescriptionHolder target;
	final DescriptionHolder owner;

	TranslateCallback(DescriptionHolder aThis, DescriptionHolder tag) {
		owner = aThis;
		target = tag;
	}

	@Override
	public final void onResult(String translateResult) {
		owner.detailAdapter.bannerVisible = true;
		target.descText.setText(Html.fromHtml(translateResult));
		owner.detailAdapter.dismissDialog();
	}

	@Override
	public final void onStart() {
		owner.detailAdapter.dismissDialog();
	}

}
