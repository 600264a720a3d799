/*
 * Routes a SubjectFragment request outcome: a non-null parsed result goes to onLoadSuccess, while
 * a failure or a null result both become error 69632.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.net.api.ApiCallback;

final class SubjectLoadCallback implements ApiCallback {
	final SubjectFragment fragment;

	SubjectLoadCallback(SubjectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFailure() {
		fragment.onLoadError(69632);
	}

	@Override
	public final void onSuccess(Object result) {
		if (result != null)
			fragment.onLoadSuccess(result);
		else
			fragment.onLoadError(69632);
	}
}
