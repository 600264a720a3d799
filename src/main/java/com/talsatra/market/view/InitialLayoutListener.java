/*
 * One-shot global layout listener: after the tab strip's first layout it removes itself and
 * scrolls the strip to the pager's current page with zero offset.
 */
package com.talsatra.market.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

final class InitialLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final PagerSlidingTabStrip tabStrip;

    InitialLayoutListener(final PagerSlidingTabStrip tabStrip)
    {
        this.tabStrip = tabStrip;
    }

    @Override
    @SuppressLint("NewApi")
    public final void onGlobalLayout()
    {
        // removeOnGlobalLayoutListener exists only from API 16, so older devices use the older
        // removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            this.tabStrip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        else
        {
            this.tabStrip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        this.tabStrip.positionOffset = 0f;
        this.tabStrip.currentPage = this.tabStrip.pager.getCurrentItem();
        this.tabStrip.scrollToTab(this.tabStrip.currentPage, 0);
    }
}
