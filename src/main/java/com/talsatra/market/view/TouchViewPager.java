/*
 * ViewPager that passes each touch, before its own handling, to holdOuterPager, which blocks and
 * then frees the outer AppViewPager's interception. The static helper is shared with
 * SubjectImageView.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager nested in the main screen's pager: while a finger is on it, the outer pager may not
 * take the drag, so a swipe turns the banner instead of the main tab.
 */
public class TouchViewPager extends ViewPager {

	/** Set by the auto-scroller (account.ScrollHandler) while it changes the page itself. */
	public boolean swipeEnabled = false;
	/**
	 * Null until setAppViewPager is called. While it is null the touch hold does nothing.
	 */
	private AppViewPager appViewPager;

	public TouchViewPager(Context context) {
		super(context);
	}

	public TouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAppViewPager(AppViewPager pager) {
		appViewPager = pager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The hold is requested before super dispatches, so the outer pager is blocked before this
		// pager starts to drag.
		holdOuterPager(appViewPager, ev);
		return super.dispatchTouchEvent(ev);
	}

	/** Keeps the outer pager from intercepting from finger down until it is lifted. */
	static void holdOuterPager(AppViewPager outer, MotionEvent ev) {
		if (outer == null) {
			return;
		}
		int action = ev.getActionMasked();
		// The block is asked for again on every MOVE as well as on DOWN.
		// requestDisallowInterceptTouchEvent also passes the request up to the outer pager's own
		// parents.
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			outer.requestDisallowInterceptTouchEvent(true);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			outer.requestDisallowInterceptTouchEvent(false);
		}
	}
}
