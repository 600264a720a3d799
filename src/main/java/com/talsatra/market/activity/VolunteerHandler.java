/*
 * Handles the volunteer result message. It first dismisses the progress dialog if it is showing.
 */
package com.talsatra.market.activity;

import android.os.Message;

import com.talsatra.market.interfaces.BaseHandler;
import com.talsatra.market.lite.R;

final class VolunteerHandler extends BaseHandler
{
	public VolunteerHandler(VolunteerActivity volunteerActivity) {
		super(volunteerActivity);
	}

	@Override
	public final void onHandleMessage(Message msg, Object o) {
		VolunteerActivity volunteerActivity = (VolunteerActivity) o;
		if (volunteerActivity.progressDialog != null && volunteerActivity.progressDialog.isShowing()) {
			volunteerActivity.progressDialog.dismiss();
		}
		Object obj = msg.obj;
		// String.valueOf compares the result by its text, so a String "100" or an Integer 100 both
		// count as success: a thank-you message, then finish. Anything else shows the failed
		// message.
		if (obj != null && "100".equals(String.valueOf(obj))) {
			volunteerActivity.showMsg(R.string.thanks_for_volunteer);
			volunteerActivity.finish();
		} else {
			volunteerActivity.showMsg(R.string.failed);
		}
	}
}
