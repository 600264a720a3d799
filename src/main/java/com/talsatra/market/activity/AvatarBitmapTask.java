/*
 * Blurs one bitmap on whatever thread runs this task and hands the result to the UI thread, since
 * views may only be changed there. Both the activity and the banner view are reached through
 * listener.owner.
 */
package com.talsatra.market.activity;

import android.graphics.Bitmap;

import com.talsatra.market.util.StackBlur;

/**
 * Blurs the loaded avatar off the UI thread and shows it as the drawer's banner.
 */
final class AvatarBitmapTask implements Runnable {

	final AvatarLoadListener listener;
	final Bitmap bitmap;

	AvatarBitmapTask(AvatarLoadListener listener, Bitmap bitmap) {
		this.listener = listener;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		// blurred is final so the inner Runnable can capture it; only the setImageBitmap call
		// moves to the UI thread.
		final Bitmap blurred = StackBlur.blur(bitmap);
		listener.owner.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.owner.bannerView.setImageBitmap(blurred);
			}
		});
	}
}
