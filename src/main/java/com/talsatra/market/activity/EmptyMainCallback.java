/*
 * ApiCallback that ignores both failure and success, so a request given it has no reaction to its
 * result.
 */
package com.talsatra.market.activity;

import com.talsatra.market.net.api.ApiCallback;

final class EmptyMainCallback implements ApiCallback {

	final MainActivity activity;

	EmptyMainCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
	}

	@Override
	public final void onSuccess(Object role) {
	}

}
