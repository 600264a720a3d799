/*
 * Receives the result of the publish-permission login that SharePhotoFragment starts when the
 * photo share cannot be sent at once. After a successful login it opens a progress dialog and
 * sends the photo share held in shareApi, with the outcome going to PhotoLoginShareCallback.
 * Cancel and error only show a message.
 */
package com.talsatra.market.fragment;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

final class PhotoLoginCallback implements FacebookCallback {
	final SharePhotoFragment parent;
	final ShareApi shareApi;

	PhotoLoginCallback(SharePhotoFragment sharephotofragment, ShareApi shareapi) {
		parent = sharephotofragment;
		shareApi = shareapi;
	}

	@Override
	public final void onSuccess(Object obj) {
		parent.progressDialog = null;
		parent.progressDialog = CommonUtils.showProgressDialog(parent.activity, false, parent.progressDialog);
		shareApi.share(new PhotoLoginShareCallback(this));
	}

	@Override
	public final void onCancel() {
		parent.showMsg(R.string.facebook_login_cancel);
	}

	@Override
	public final void onError(FacebookException exception) {
		parent.showMsg(R.string.facebook_login_error);
	}
}
