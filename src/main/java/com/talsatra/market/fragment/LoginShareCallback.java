/*
 * Receives the result of the publish-permission login that ShareUserInfoCallback starts when the
 * link share cannot be sent at once. After a successful login it opens a progress dialog on the
 * share fragment and sends the prepared share, whose result goes to LoginShareResultCallback. A
 * cancelled or failed login only shows a message, since no dialog is open yet.
 */
package com.talsatra.market.fragment;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

final class LoginShareCallback implements FacebookCallback {
	final ShareUserInfoCallback parent;
	final ShareApi shareApi;

	LoginShareCallback(ShareUserInfoCallback shareuserinfocallback, ShareApi shareapi) {
		parent = shareuserinfocallback;
		shareApi = shareapi;
	}

	@Override
	public final void onSuccess(Object obj) {
		parent.fragment.progressDialog = null;
		parent.fragment.progressDialog = CommonUtils.showProgressDialog(parent.fragment.activity, false, parent.fragment.progressDialog);
		shareApi.share(new LoginShareResultCallback(this));
	}

	@Override
	public final void onCancel() {
		parent.fragment.showMsg(R.string.facebook_login_cancel);
	}

	@Override
	public final void onError(FacebookException exception) {
		parent.fragment.showMsg(R.string.facebook_login_error);
	}
}
