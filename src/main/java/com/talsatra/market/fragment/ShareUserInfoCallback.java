/*
 * Continues a link share once UserSession reports the user info after login; null user info ends
 * the share with no message. Otherwise it builds a ShareApi from the fragment's content and typed
 * message. If that can share now, it opens a progress dialog and sends it with
 * DirectShareCallback. If not, it registers LoginShareCallback and requests the publish_actions
 * permission, and that callback sends the same ShareApi.
 */
package com.talsatra.market.fragment;

import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.talsatra.market.account.UserInfoCallback;
import com.talsatra.market.bean.UserInfoBean;
import com.talsatra.market.util.CommonUtils;

import java.util.Arrays;

final class ShareUserInfoCallback implements UserInfoCallback {
	final FacebookShareFragment fragment;

	ShareUserInfoCallback(FacebookShareFragment fragment1) {
		fragment = fragment1;
	}

	@Override
	public final void onUserInfo(UserInfoBean userInfoBean) {
		if (userInfoBean != null) {
			ShareApi shareApi = new ShareApi(fragment.shareContent);
			shareApi.setMessage(fragment.messageEdit.getText().toString());
			if (shareApi.canShare()) {
				fragment.progressDialog = null;
				fragment.progressDialog = CommonUtils.showProgressDialog(fragment.activity, false, fragment.progressDialog);
				shareApi.share(new DirectShareCallback(this));
			} else {
				LoginManager.getInstance().registerCallback(fragment.activity.callbackManager, new LoginShareCallback(this, shareApi));
				LoginManager.getInstance().logInWithPublishPermissions(fragment, Arrays.asList("publish_actions"));
			}
		}
	}
}
