/*
 * API callback for the feedback request. On failure it dismisses the progress dialog and shows the
 * failed message directly. On success it puts the raw result in a message on the activity's helper
 * handler, which does the rest.
 */
package com.talsatra.market.activity;

import android.os.Message;

import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.net.api.ApiCallback;

final class FeedBackCallback implements ApiCallback
{
	FeedBackCallback(FeedBackActivity feedBackActivity) {
		this.activity = feedBackActivity;
	}

	@Override
	public final void onFailure() {
		CommonUtils.dismissDialog(activity, activity.progressDialog);
		activity.showMsg(R.string.failed);
	}

	@Override
	public final void onSuccess(Object result) {
		Message message = activity.helper.obtainMessage();
		message.obj = result;
		activity.helper.sendMessage(message);
	}

	final FeedBackActivity activity;
}
