/*
 * Handles the outcome of a photo share that SharePhotoFragment sent at once, without a new login.
 * Each outcome closes the progress dialog and shows a message. Success also leaves the screen
 * through the activity's back action and, only when shareType is 3, reports the share to
 * UserSession with shareIndex.
 */
package com.talsatra.market.fragment;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

final class PhotoShareCallback implements FacebookCallback {
	final SharePhotoFragment fragment;

	PhotoShareCallback(SharePhotoFragment fragment1) {
		fragment = fragment1;
	}

	@Override
	public final void onSuccess(Object obj) {
		CommonUtils.dismissDialog(fragment.activity, fragment.progressDialog);
		fragment.showMsg(R.string.share_success);
		fragment.activity.onBackPressed();
		if (fragment.shareType == 3) {
			UserSession.getInstance().shareResource(MarketApplication.getInstance(), fragment.shareIndex, fragment.shareType);
		}
	}

	@Override
	public final void onCancel() {
		CommonUtils.dismissDialog(fragment.activity, fragment.progressDialog);
		fragment.showMsg(R.string.share_cancel);
	}

	@Override
	public final void onError(FacebookException exception) {
		CommonUtils.dismissDialog(fragment.activity, fragment.progressDialog);
		fragment.showMsg(R.string.share_error);
	}
}
