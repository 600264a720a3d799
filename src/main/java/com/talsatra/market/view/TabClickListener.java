/*
 * Click handler for one tab. It moves the strip's pager to that tab's position, and when the
 * pager's adapter also implements OnPageChangeListener it calls the adapter's onPageSelected
 * directly with the same position.
 */
package com.talsatra.market.view;

import android.support.v4.view.ViewPager;
import android.view.View;

final class TabClickListener implements View.OnClickListener
{
    final int position;
    final PagerSlidingTabStrip tabStrip;

    TabClickListener(final PagerSlidingTabStrip tabStrip, final int position)
    {
        this.tabStrip = tabStrip;
        this.position = position;
    }

    @Override
    public final void onClick(final View view)
    {
        this.tabStrip.pager.setCurrentItem(this.position);
        if ((this.tabStrip.pager.getAdapter() instanceof ViewPager.OnPageChangeListener))
        {
            ((ViewPager.OnPageChangeListener) this.tabStrip.pager.getAdapter()).onPageSelected(this.position);
        }
    }
}
