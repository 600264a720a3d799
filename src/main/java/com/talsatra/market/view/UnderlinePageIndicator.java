/*
 * View that draws one segment per distinct page of a ViewPager and sits in the pager's page-change
 * listener slot. Each event updates position and offset, redraws, and is then passed on to the
 * listener given by setPageChangeListener.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.talsatra.market.adapter.BannerPagerAdapter;
import com.talsatra.market.lite.R;

/**
 * Line under a pager showing which page is current; it listens to the pager and passes every
 * page event on to the listener given by setPageChangeListener.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	/**
	 * Page reported by the pager, which may exceed the page count for a looping banner. onDraw
	 * wraps it with a modulo.
	 */
	private int position;
	private float offset;
	private final Paint paint = new Paint();

	public UnderlinePageIndicator(Context context) {
		this(context, null);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(context.getResources().getColor(R.color.blue_nav));
	}

	public void resetPosition() {
		position = 0;
		offset = 0;
		invalidate();
	}

	public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Takes over the pager's single listener slot. Any listener the caller wants must be set
		// with setPageChangeListener instead.
		pager.setOnPageChangeListener(this);
		// Starting from the current item draws the line in the right place before any scroll
		// event.
		position = pager.getCurrentItem();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Scroll events move the line smoothly by the offset between this page and the next.
		this.position = position;
		offset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		this.position = position;
		// The offset is cleared so the line rests exactly on the selected page.
		offset = 0;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		if (adapter == null) {
			return;
		}
		// A looping banner repeats its pages; the line moves over the distinct ones.
		int count = adapter instanceof BannerPagerAdapter ? ((BannerPagerAdapter) adapter).getPageCount() : adapter.getCount();
		if (count == 0) {
			return;
		}
		// Each page gets an equal share of the width inside the padding.
		float width = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		// Example: width 300, no padding, 3 distinct pages, position 7 and offset 0.5 give 7 % 3 +
		// 0.5 = 1.5, so the line spans 150 to 250.
		float left = getPaddingLeft() + ((position % count) + offset) * width;
		canvas.drawRect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom(), paint);
	}
}
