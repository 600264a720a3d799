/*
 * Image cell whose height is fixed to itemHeight and whose width follows the drawable's aspect
 * ratio. The package fields hold the view and its runnable for position checks that run outside
 * this measure code.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Screenshot cell of the app detail strip: itemHeight high (set by PicturesAdapter), as wide as
 * the image's aspect ratio asks. currentX, thresholdX, imageCallback and locationCheckRunnable are
 * the state of LocationCheckRunnable's on-screen position polling.
 */
public class CustomImageView extends ImageView {
	public int itemHeight;
	int currentX;
	int thresholdX;
	ImageCallback imageCallback;
	Runnable locationCheckRunnable = new LocationCheckRunnable(this);

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With itemHeight unset or not positive, the size super measured is kept.
		if (itemHeight <= 0) {
			return;
		}
		Drawable d = getDrawable();
		int width = itemHeight;
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			// Example: itemHeight 200 and a 300x600 image give 200 * 300 / 600 = 100 wide. A
			// drawable without an intrinsic size falls back to a square of 200.
			width = itemHeight * d.getIntrinsicWidth() / d.getIntrinsicHeight();
		}
		setMeasuredDimension(width, itemHeight);
	}
}
