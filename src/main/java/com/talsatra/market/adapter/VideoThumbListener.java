package com.talsatra.market.adapter;

import android.graphics.Bitmap;

import com.bumptech.glide.g.h;
import com.talsatra.market.view.CustomImageView;

/**
 * Puts the delivered bitmap straight into the captured thumbnail view. Both callbacks return
 * false.
 */
final class VideoThumbListener implements h {

	final PicturesAdapter adapter;
	final CustomImageView view;
	
	VideoThumbListener(PicturesAdapter picturesAdapter,
			CustomImageView thumbImg) {
		adapter = picturesAdapter;
		view = thumbImg;
	}

	@Override
	public final boolean a() {
		return false;
	}

	@Override
	public final boolean a(Object obj) {
		Bitmap bm = (Bitmap) obj;
		view.setImageBitmap(bm);
		return false;
	}
	
}
