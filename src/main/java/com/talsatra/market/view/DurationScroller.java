/*
 * Scroller that ignores any duration a caller passes and runs every scroll for its own stored
 * duration, which starts at 5000 ms. useFastDuration lowers that to 1000 ms for scrolls started
 * afterwards, since each startScroll reads the field at the moment it is called.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class DurationScroller extends Scroller
{
    private int duration;

    public DurationScroller(final Context context, final Interpolator interpolator)
    {
        super(context, interpolator);
        this.duration = 5000;
    }

    @Override
    public final void startScroll(final int startX, final int startY, final int dx, final int dy, final int ignoredDuration)
    {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public final void startScroll(final int startX, final int startY, final int dx, final int dy)
    {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    public final void useFastDuration()
    {
        this.duration = 1000;
    }
}
