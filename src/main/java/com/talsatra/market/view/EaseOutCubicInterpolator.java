/*
 * Maps animation progress t to 1 - (1 - t)^3, fast at first and then easing out; t = 0.5 gives
 * 0.875.
 */
package com.talsatra.market.view;

import android.view.animation.Interpolator;

public final class EaseOutCubicInterpolator implements Interpolator
{
    final TouchViewPager pager;

    public EaseOutCubicInterpolator(final TouchViewPager pager)
    {
        super();
        this.pager = pager;
    }

    @Override
    public final float getInterpolation(final float input)
    {
        return ((float)(1.0 - Math.pow((1f - input), 3.0)));
    }
}
