/*
 * Full 0 to 360 degree rotation about the view's center that can be frozen and resumed without
 * jumping. pause marks the animation as paused, and the next frame records how far it had run.
 * While paused, each frame moves the start time forward so the elapsed time stays fixed until
 * resume.
 */
package com.talsatra.market.view;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

public final class SpinAnimation extends RotateAnimation
{
    private long elapsedOffset;
    private boolean paused;

    public SpinAnimation()
    {
        // Type 1 is Animation.RELATIVE_TO_SELF, so a pivot of 0.5 on both axes is the view's
        // center.
        super(0f, 360f, 1, 0.5f, 1, 0.5f);
        this.elapsedOffset = 0;
        this.paused = false;
    }

    @Override
    public final boolean getTransformation(final long currentTime, final Transformation outTransformation)
    {
        // An elapsedOffset of 0 means the offset is not yet captured; pausing 300 ms in stores
        // 300, and at time 1000 the start then becomes 700.
        if ((this.paused) && (this.elapsedOffset == 0))
        {
            this.elapsedOffset = (currentTime - this.getStartTime());
        }

        // While paused, shift the start time so the elapsed time stays fixed.
        if (this.paused)
        {
            this.setStartTime((currentTime - this.elapsedOffset));
        }

        return super.getTransformation(currentTime, outTransformation);
    }

    public final void pause()
    {
        this.elapsedOffset = 0;
        this.paused = true;
    }

    public final void resume()
    {
        this.paused = false;
    }
}
