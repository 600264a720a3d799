/*
 * Horizontal progress bar that also draws a centred text label over the bar. The label is shrunk
 * in onDraw whenever it would not fit the width.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Horizontal progress bar used as the home cards' button: the progress fills the button and its
 * label (free / pause / continue / install ...) is drawn centred on top.
 */
public class TextProgressBar extends android.widget.ProgressBar {

	private CharSequence text = "";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float textSize;

	public TextProgressBar(Context context) {
		this(context, null);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
		// A max of 100 makes the progress value a percentage.
		setMax(100);
		paint.setTextAlign(Paint.Align.CENTER);
		// The base label size is 12 sp, converted to pixels once when the view is built.
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
	}

	public void setText(CharSequence text) {
		// Null is stored as an empty string so onDraw can always measure and draw the label.
		this.text = text == null ? "" : text;
		invalidate();
	}

	public void setText(int resId) {
		setText(getContext().getString(resId));
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// a label wider than the button, less half a letter each side, is drawn smaller to show whole
		paint.setTextSize(textSize);
		// The room is the width less one base text size, half a size on each side.
		float room = getWidth() - textSize;
		float width = paint.measureText(text, 0, text.length());
		if (width > room) {
			// Example: width 100, text size 30 and a label 140 wide give room 70, so the label is
			// drawn at 30 * 70 / 140 = 15.
			paint.setTextSize(textSize * room / width);
		}
		// The ascent is negative, so this puts the glyphs' vertical centre on the view's centre
		// line.
		float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(text, 0, text.length(), getWidth() / 2f, y, paint);
	}
}
