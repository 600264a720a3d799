package com.talsatra.market.activity;

import android.graphics.Bitmap;

import com.talsatra.market.executor.ThrottledRunnable;
import com.talsatra.market.util.CommonUtils;

/**
 * Shows the loaded avatar bitmap at once and passes it to AvatarBitmapTask through
 * ThrottledRunnable. Both callbacks return false.
 */
final class AvatarLoadListener implements com.bumptech.glide.g.h
{
	AvatarLoadListener(SlideMenu slideMenu) {
		this.owner = slideMenu;
	}

	@Override
	public final boolean a(Object resource) {
		final Bitmap bitmap = (Bitmap) resource;
		owner.avatarView.a(CommonUtils.dpToPx(2.0f));
		owner.avatarView.setImageBitmap(bitmap);
		ThrottledRunnable.execute(new AvatarBitmapTask(this, bitmap), true);
		return false;
	}

	@Override
	public final boolean a() {
		return false;
	}

	final SlideMenu owner;
}
