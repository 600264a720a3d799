/*
 * Watches the feedback content field. Non-empty text shows its length out of 500 in contentCount,
 * so 12 characters give "12/500", in the title colour, and calls updateSendButton. Empty text is
 * left to the activity's updateCountText.
 */
package com.talsatra.market.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.talsatra.market.lite.R;

final class FeedBackTextWatcher implements TextWatcher
{
	FeedBackTextWatcher(FeedBackActivity feedBackActivity) {
		this.activity = feedBackActivity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		String content = s.toString();
		if (content.length() > 0) {
			activity.contentCount.setText(content.length() + "/500");
			activity.contentCount.setTextColor(activity.getResources().getColor(R.color.title_color));
			FeedBackActivity.updateSendButton(activity);
		} else {
			activity.updateCountText();
		}
	}

	final FeedBackActivity activity;
}
