/*
 * Image that holds the pager it was given back from intercepting drags while a finger is on the
 * image, through TouchViewPager.holdOuterPager.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Banner page image; a touch on it keeps the main screen's pager from taking the drag.
 */
public class SubjectImageView extends ImageView {

	private AppViewPager pager;

	public SubjectImageView(Context context) {
		super(context);
	}

	public SubjectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPager(AppViewPager pager) {
		this.pager = pager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Without setPager the field is null, and holdOuterPager returns at once. The touch is
		// then handled as by a plain ImageView.
		TouchViewPager.holdOuterPager(pager, event);
		return super.dispatchTouchEvent(event);
	}
}
