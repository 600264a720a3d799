/*
 * Receives the result of a Glide load for one screenshot in PicturesAdapter and places the loaded
 * bitmap into the CustomImageView it was created for.
 */
package com.talsatra.market.adapter;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talsatra.market.view.CustomImageView;

final class PicThumbListener implements RequestListener {

	final PicturesAdapter adapter;
	final CustomImageView view;

	PicThumbListener(PicturesAdapter picturesAdapter,
			CustomImageView picture) {
		adapter = picturesAdapter;
		view = picture;
	}

	@Override
	public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
		// Returning false leaves failure handling to Glide.
		return false;
	}

	@Override
	public final boolean onResourceReady(Object obj, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
		Bitmap bm = (Bitmap) obj;
		
		view.setImageBitmap(bm);
		// Returning false also lets Glide pass the resource to its target as it normally would.
		return false;
	}

}
