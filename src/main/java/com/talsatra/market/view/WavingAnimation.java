/*
 * Animation used as a frame clock for MusicWavingView. On each step it invalidates the view at
 * most once per 80 ms, which is about 12 redraws a second. It records the time in the view's
 * lastStartTime field.
 */
package com.talsatra.market.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class WavingAnimation extends Animation
{
    final MusicWavingView wavingView;

    private WavingAnimation(final MusicWavingView wavingView)
    {
        super();
        this.wavingView = wavingView;
    }

    /**
     * The byte argument only selects this package-visible constructor, which delegates to the
     * private one.
     */
    WavingAnimation(final MusicWavingView wavingView, final byte unused)
    {
        this(wavingView);
    }

    @Override
    protected final void applyTransformation(final float interpolatedTime, final Transformation transformation)
    {
        super.applyTransformation(interpolatedTime, transformation);
        if ((System.currentTimeMillis() - this.wavingView.lastStartTime) > 80L)
        {
            this.wavingView.invalidate();
            this.wavingView.lastStartTime = System.currentTimeMillis();
        }
    }
}
