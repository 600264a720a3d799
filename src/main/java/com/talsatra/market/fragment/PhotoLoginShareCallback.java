/*
 * Handles the outcome of a photo share sent after the publish login. Each outcome closes the
 * dialog opened by PhotoLoginCallback and shows a message. Only success leaves the screen and
 * calls earnPointsForResource with the label MARKET SHARE and 100, whatever shareType is;
 * PhotoShareCallback, by contrast, reports only type 3.
 */
package com.talsatra.market.fragment;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

final class PhotoLoginShareCallback implements FacebookCallback {
	final PhotoLoginCallback parent;

	PhotoLoginShareCallback(PhotoLoginCallback photologincallback) {
		parent = photologincallback;
	}

	@Override
	public final void onSuccess(Object obj) {
		CommonUtils.dismissDialog(parent.parent.activity, parent.parent.progressDialog);
		parent.parent.showMsg(R.string.share_success);
		parent.parent.activity.onBackPressed();
		UserSession.getInstance().earnPointsForResource(MarketApplication.getInstance(), "MARKET SHARE", 100, null);
	}

	@Override
	public final void onCancel() {
		CommonUtils.dismissDialog(parent.parent.activity, parent.parent.progressDialog);
		parent.parent.showMsg(R.string.share_cancel);
	}

	@Override
	public final void onError(FacebookException exception) {
		CommonUtils.dismissDialog(parent.parent.activity, parent.parent.progressDialog);
		parent.parent.showMsg(R.string.share_error);
	}

}
