/*
 * ImageView whose measured size follows the drawable's aspect ratio from one locked side. Each
 * lock flag is set once by its lock method and never cleared. onMeasure takes the locked side from
 * the layout params. It then derives the free side, and keeps the measured size when both sides or
 * neither are locked.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that sizes one side from the other by the image's aspect ratio. lockWidth() and
 * lockHeight() fix that side at its layout size, so a banner keeps the size its host set whatever
 * image arrives.
 */
public class AspectRatioImageView extends ImageView {
	private boolean widthLocked;
	private boolean heightLocked;

	public AspectRatioImageView(Context context) {
		super(context);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void lockWidth() {
		widthLocked = true;
		requestLayout();
	}

	public void lockHeight() {
		heightLocked = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// A locked side takes the layout width only when it is a positive pixel size, so
		// MATCH_PARENT or WRAP_CONTENT keeps the measured width.
		if (widthLocked && getLayoutParams() != null && getLayoutParams().width > 0) {
			width = getLayoutParams().width;
		}
		if (heightLocked && getLayoutParams() != null && getLayoutParams().height > 0) {
			height = getLayoutParams().height;
		}
		Drawable d = getDrawable();
		// A drawable without a positive intrinsic size, such as a colour, leaves both sides as
		// measured.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			if (widthLocked && !heightLocked) {
				// Example: a locked width of 600 and a 1200x400 image give a height of 600 * 400 /
				// 1200 = 200, in integer division.
				height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
			} else if (heightLocked && !widthLocked) {
				width = height * d.getIntrinsicWidth() / d.getIntrinsicHeight();
			}
		}
		setMeasuredDimension(width, height);
	}
}
