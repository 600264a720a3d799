/*
 * Click handler for one tab of PagerSlidingTabStrip. It switches the strip's pager to the position
 * captured at construction and does nothing else.
 */
package com.talsatra.market.view;

import android.view.View;

final class SimpleTabClickListener implements View.OnClickListener
{
    final int position;
    final PagerSlidingTabStrip tabStrip;

    SimpleTabClickListener(final PagerSlidingTabStrip tabStrip, final int position)
    {
        this.tabStrip = tabStrip;
        this.position = position;
    }

    @Override
    public final void onClick(final View view)
    {
        this.tabStrip.pager.setCurrentItem(this.position);
    }
}
