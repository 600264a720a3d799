/*
 * Passes ApiClient results to TopAppListFragment. Non-null data goes to onLoadSuccess, while null
 * data and failures both report 69632 to onLoadError.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.net.api.ApiCallback;

final class TopListCallback implements ApiCallback {
	final TopAppListFragment fragment;

	TopListCallback(TopAppListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSuccess(Object data) {
		if (data != null) {
            fragment.onLoadSuccess(data);
        } else {
            fragment.onLoadError(69632);
        }
	}

	@Override
	public final void onFailure() {
		fragment.onLoadError(69632);
	}
}
