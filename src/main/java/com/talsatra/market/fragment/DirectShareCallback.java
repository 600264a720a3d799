/*
 * Handles the result of a link share sent at once, when the share API could publish without a new
 * login. Every outcome dismisses the progress dialog opened by ShareUserInfoCallback and shows a
 * message. Success also leaves the share screen through the activity's back action and reports to
 * UserSession: shareType 1 calls shareInvite, 0 and 2 call shareResource with the share index, and
 * any other type reports nothing.
 */
package com.talsatra.market.fragment;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

final class DirectShareCallback implements FacebookCallback {
	final ShareUserInfoCallback parent;

	DirectShareCallback(ShareUserInfoCallback shareuserinfocallback) {
		parent = shareuserinfocallback;
	}

	@Override
	public final void onSuccess(Object obj) {
		CommonUtils.dismissDialog(parent.fragment.activity, parent.fragment.progressDialog);
		parent.fragment.showMsg(R.string.share_success);
		parent.fragment.activity.onBackPressed();
		if (parent.fragment.shareType == 1) {
			UserSession.getInstance().shareInvite(MarketApplication.getInstance());
			return;
		}
		if (parent.fragment.shareType == 0 || parent.fragment.shareType == 2) {
			UserSession.getInstance().shareResource(MarketApplication.getInstance(), parent.fragment.shareIndex, parent.fragment.shareType);
		}
	}

	@Override
	public final void onCancel() {
		CommonUtils.dismissDialog(parent.fragment.activity, parent.fragment.progressDialog);
		parent.fragment.showMsg(R.string.share_cancel);
	}

	@Override
	public final void onError(FacebookException exception) {
		CommonUtils.dismissDialog(parent.fragment.activity, parent.fragment.progressDialog);
		parent.fragment.showMsg(R.string.share_error);
	}
}
