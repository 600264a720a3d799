/*
 * Handles the feedback result message. It first dismisses the progress dialog if it is showing,
 * then checks the result.
 */
package com.talsatra.market.activity;

import android.os.Message;

import com.talsatra.market.interfaces.BaseHandler;
import com.talsatra.market.lite.R;

final class FeedBackHandler extends BaseHandler
{
	public FeedBackHandler(FeedBackActivity feedBackActivity) {
		super(feedBackActivity);
	}

	@Override
	public final void onHandleMessage(Message msg, Object o) {
		FeedBackActivity activity = (FeedBackActivity) o;
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		Object result = msg.obj;
		// String.valueOf compares any result type by its text, so a String "100" or an Integer 100
		// both mean success.
		if (result != null && "100".equals(String.valueOf(result))) {
			activity.showMsg(R.string.thanks_for_feedback);
			activity.finish();
		} else {
			activity.showMsg(R.string.failed);
		}
	}
}
