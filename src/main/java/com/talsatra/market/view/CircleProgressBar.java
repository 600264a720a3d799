/*
 * Draws an open arc whose sweep follows percent and whose size comes from circleSize or the view's
 * smaller side. Each setter stores its value and redraws.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The mini player's playback ring around the cover: a circle of the given diameter, drawn filled
 * clockwise from the top to the progress percent.
 */
public class CircleProgressBar extends View
{
	private float circleSize;
	private int percent;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is 2 dp wide, converted with the screen density.
		paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
		paint.setColor(0xFF2196F3);
	}

	public void setCircleSize(float diameter)
	{
		circleSize = diameter;
		invalidate();
	}

	public void setProgressPercent(int percent)
	{
		this.percent = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The radius is half the diameter less half the stroke, so the stroke stays inside.
		// Example: circleSize 0 in a 100x80 view at density 2 gives 80 / 2 - 2 = 38.
		float r = (circleSize > 0 ? circleSize : Math.min(getWidth(), getHeight())) / 2 - paint.getStrokeWidth() / 2;
		oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		// The sweep starts at -90 degrees, the top. Percent 25 sweeps 90 degrees clockwise, 0
		// draws nothing, and values over 100 are not clamped.
		canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
	}
}
