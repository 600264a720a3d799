/*
 * Draws four bars along the bottom of the view. While an animation is attached they get random
 * heights on each draw, otherwise a flat 30%. startWave attaches a repeating one-second
 * WavingAnimation at most once.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

/**
 * The "now playing" bars of the playlist row: four bars whose heights change on each redraw, which
 * WavingAnimation asks for at most every 80 ms while the wave runs.
 */
public class MusicWavingView extends View
{
	long lastStartTime;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MusicWavingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setColor(0xFF2196F3);
	}

	public void startWave()
	{
		// An animation already attached means the wave is running, so a second call does not
		// restart it.
		if (getAnimation() != null)
			return;
		Animation wave = new WavingAnimation(this, (byte) 0);
		wave.setDuration(1000);
		wave.setRepeatCount(Animation.INFINITE);
		startAnimation(wave);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int bars = 4;
		// The width is split into seven equal slots, with bars in the even ones. Example: width 70
		// gives bars 10 wide starting at 0, 20, 40 and 60.
		float w = getWidth() / (bars * 2f - 1);
		boolean waving = getAnimation() != null;
		for (int i = 0; i < bars; i++) {
			// While waving, each bar is drawn at a random 20% to 100% of the height, anchored to
			// the bottom edge.
			float h = getHeight() * (waving ? 0.2f + 0.8f * (float) Math.random() : 0.3f);
			canvas.drawRect(i * 2 * w, getHeight() - h, i * 2 * w + w, getHeight(), paint);
		}
	}
}
