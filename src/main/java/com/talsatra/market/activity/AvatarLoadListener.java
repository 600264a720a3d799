/*
 * Glide listener for the slide menu avatar: once a bitmap is ready it gives the avatar view a 2 dp
 * border, shows the bitmap, and passes it to an AvatarBitmapTask through ThrottledRunnable. Load
 * failures are ignored.
 */
package com.talsatra.market.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talsatra.market.executor.ThrottledRunnable;
import com.talsatra.market.util.CommonUtils;

final class AvatarLoadListener implements RequestListener
{
	AvatarLoadListener(SlideMenu slideMenu) {
		this.owner = slideMenu;
	}

	@Override
	public final boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
		final Bitmap bitmap = (Bitmap) resource;
		owner.avatarView.setBorderWidth((float) CommonUtils.dpToPx(2.0f));
		owner.avatarView.setImageBitmap(bitmap);
		ThrottledRunnable.execute(new AvatarBitmapTask(this, bitmap), true);
		// Returning false lets Glide go on to deliver the resource to its target as usual.
		return false;
	}

	@Override
	public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
		return false;
	}

	final SlideMenu owner;
}
