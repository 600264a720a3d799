/*
 * ImageView acting as a four-state download button. setState picks the icon: iconRes for state 1,
 * a downloaded icon for state 4, and no image for states 2 and 3. onDraw then draws, for states 2
 * and 3 only, a track circle with a progress arc from setDownloadProgress.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talsatra.market.lite.R;

/**
 * A song's download button. State 1 shows iconRes (download, points or pay), 2 a paused and 3 a
 * running download as a ring filled to the progress percent, 4 the downloaded icon.
 */
public class MusicProgressBar extends ImageView
{
	/**
	 * Public so callers can choose the state 1 icon. Its value also decides which downloaded icon
	 * state 4 shows.
	 */
	public int iconRes = R.drawable.music_listicon_down;
	private int state = 1;
	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public MusicProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
	}

	public void setState(int state)
	{
		this.state = state;
		// States other than 1 and 4 clear the image so the ring drawn in onDraw shows on its own.
		if (state == 1)
			setImageResource(iconRes);
		else if (state == 4)
			setImageResource(iconRes == R.drawable.music_icon_down ? R.drawable.music_icon_downed : R.drawable.music_listicon_downed);
		else
			setImageDrawable(null);
		invalidate();
	}

	public void setDownloadProgress(int percent)
	{
		progress = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (state != 2 && state != 3)
			return;
		// The ring is inset by twice the stroke width on each side of the smaller dimension.
		// Example: a 48x48 view with a 4 px stroke gives a 32 px circle centred in the view.
		float inset = paint.getStrokeWidth() * 2;
		float size = Math.min(getWidth(), getHeight()) - 2 * inset;
		oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		paint.setColor(0xFFDDDDDD);
		// The full circle is drawn first as the track, and the arc is drawn over it.
		canvas.drawOval(oval, paint);
		// A running download gets one arc colour and a paused one another. The arc sweeps
		// clockwise from the top by progress percent.
		paint.setColor(state == 3 ? 0xFF2196F3 : 0xFF999999);
		canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
	}
}
