/*
 * Delayed task posted by FacebookShareFragment that asks CommonUtils to show the keyboard for the
 * message field.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.util.CommonUtils;

final class ShowKeyboardTask implements Runnable {
	final FacebookShareFragment fragment;

	ShowKeyboardTask(FacebookShareFragment fragment1) {
		fragment = fragment1;
	}

	@Override
	public final void run() {
		CommonUtils.showKeyboard(fragment.getActivity(), fragment.messageEdit);
	}
}
