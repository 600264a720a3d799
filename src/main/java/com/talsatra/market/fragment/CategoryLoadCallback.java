/*
 * Turns the API client's result into AppCategoryFragment calls. A non-null parsed result goes to
 * onLoadSuccess; a failed request and a null result (parse rejected the response) both report
 * error code 69632.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.net.api.ApiCallback;

final class CategoryLoadCallback implements ApiCallback {
	final AppCategoryFragment fragment;

	CategoryLoadCallback(AppCategoryFragment fragment1) {
		fragment = fragment1;
	}

	@Override
	public final void onFailure() {
		fragment.onLoadError(69632);
	}

	@Override
	public final void onSuccess(Object result) {
		if (result != null) {
			fragment.onLoadSuccess(result);
		} else {
			fragment.onLoadError(69632);
		}
	}
}
