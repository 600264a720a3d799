/*
 * Handles the outcome of a link share sent after the publish login, reaching the share fragment
 * through LoginShareCallback and ShareUserInfoCallback. Every outcome closes the progress dialog
 * opened by LoginShareCallback and shows a message. Only success leaves the screen through the
 * activity's back action and reports the share to UserSession.
 */
package com.talsatra.market.fragment;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

final class LoginShareResultCallback implements FacebookCallback {
	final LoginShareCallback parent;

	LoginShareResultCallback(LoginShareCallback loginsharecallback) {
		parent = loginsharecallback;
	}

	@Override
	public final void onSuccess(Object obj) {
		CommonUtils.dismissDialog(parent.parent.fragment.activity, parent.parent.fragment.progressDialog);
		parent.parent.fragment.showMsg(R.string.share_success);
		parent.parent.fragment.activity.onBackPressed();
		// shareType 1 reports an invite and stops; 0 and 2 report a shared resource with
		// shareIndex; any other type reports nothing.
		if (parent.parent.fragment.shareType == 1) {
			UserSession.getInstance().shareInvite(MarketApplication.getInstance());
			return;
		}
		if (parent.parent.fragment.shareType == 0 || parent.parent.fragment.shareType == 2) {
			UserSession.getInstance().shareResource(MarketApplication.getInstance(), parent.parent.fragment.shareIndex, parent.parent.fragment.shareType);
		}
	}

	@Override
	public final void onCancel() {
		CommonUtils.dismissDialog(parent.parent.fragment.activity, parent.parent.fragment.progressDialog);
		parent.parent.fragment.showMsg(R.string.share_cancel);
	}

	@Override
	public final void onError(FacebookException facebookexception) {
		CommonUtils.dismissDialog(parent.parent.fragment.activity, parent.parent.fragment.progressDialog);
		parent.parent.fragment.showMsg(R.string.share_error);
	}
}
