/*
 * Draws pageCount dots centred in the view, filling the currentItem dot brightly and the others
 * faintly. Each setter stores its value and redraws.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current one filled.
 */
public class CirclePageIndicator extends View
{
	private int pageCount;
	private int currentItem;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setPageCount(int count)
	{
		pageCount = count;
		invalidate();
	}

	public void setCurrentItem(int position)
	{
		currentItem = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Each dot is sized by the view height, and dot centres are 3r apart, so the row is
		// centred.
		float r = getHeight() / 2f;
		// Example: width 100, height 10 and 3 pages give r = 5 and start = 50 - 2 * 1.5 * 5 = 35,
		// so the centres fall at 35, 50 and 65.
		float start = getWidth() / 2f - (pageCount - 1) * 1.5f * r;
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == currentItem ? 0xFFFFFFFF : 0x66FFFFFF);
			canvas.drawCircle(start + i * 3 * r, r, r * 0.8f, paint);
		}
	}
}
