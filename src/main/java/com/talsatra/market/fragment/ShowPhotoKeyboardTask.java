/*
 * Delayed task posted by SharePhotoFragment that asks CommonUtils to show the keyboard for its
 * message field.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.util.CommonUtils;

final class ShowPhotoKeyboardTask implements Runnable {
	final SharePhotoFragment fragment;

	ShowPhotoKeyboardTask(SharePhotoFragment fragment1) {
		fragment = fragment1;
	}

	@Override
	public final void run() {
		CommonUtils.showKeyboard(fragment.getActivity(), fragment.messageEdit);
	}
}
