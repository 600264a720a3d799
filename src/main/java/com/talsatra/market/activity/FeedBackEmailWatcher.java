/*
 * Watches the feedback email field. On each change, non-empty text turns the emailStart label
 * black and calls updateSendButton, while empty text restores the feedback email colour. The
 * before and after callbacks do nothing.
 */
package com.talsatra.market.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.talsatra.market.lite.R;

final class FeedBackEmailWatcher implements TextWatcher
{
	FeedBackEmailWatcher(FeedBackActivity feedBackActivity) {
		this.activity = feedBackActivity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		if (charSequence.length() > 0) {
			activity.emailStart.setTextColor(activity.getResources().getColor(R.color.black));
			FeedBackActivity.updateSendButton(activity);
		} else {
			activity.emailStart.setTextColor(activity.getResources().getColor(R.color.feedback_email_color));
		}
	}

	final FeedBackActivity activity;
}
