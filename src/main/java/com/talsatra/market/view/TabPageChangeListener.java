/*
 * Relays ViewPager page events to PagerSlidingTabStrip. It keeps the strip's current page, scroll
 * offset and selected page in step and scrolls the tab row to follow. It then forwards each event
 * to the strip's own pageChangeListener when one is set.
 */
package com.talsatra.market.view;

import android.support.v4.view.ViewPager;

public final class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
    final PagerSlidingTabStrip tabStrip;

    public TabPageChangeListener(final PagerSlidingTabStrip tabStrip)
    {
        super();
        this.tabStrip = tabStrip;
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
    {
        // Positions at or beyond tabCount are skipped entirely, forwarding included, so getChildAt
        // below is asked only for indexes under tabCount.
        if (position < this.tabStrip.tabCount)
        {
            this.tabStrip.currentPage = position;
            this.tabStrip.positionOffset = positionOffset;
            // The scroll offset is that fraction of the current tab's width; a 200 px tab at
            // offset 0.25 scrolls 50 px past its start.
            this.tabStrip.scrollToTab(position, ((int) (((float) this.tabStrip.tabsContainer.getChildAt(position).getWidth()) * positionOffset)));
            this.tabStrip.invalidate();
            if (this.tabStrip.pageChangeListener != null)
            {
                this.tabStrip.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int state)
    {
        // State 0 is ViewPager.SCROLL_STATE_IDLE; once scrolling stops, the strip settles on the
        // current item with no offset.
        if (state == 0)
        {
            this.tabStrip.scrollToTab(this.tabStrip.pager.getCurrentItem(), 0);
        }

        if (this.tabStrip.pageChangeListener != null)
        {
            this.tabStrip.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public final void onPageSelected(final int position)
    {
        // The new selection is stored before refreshTabText runs, so that call sees it.
        this.tabStrip.selectedPage = position;
        this.tabStrip.refreshTabText();
        if (this.tabStrip.pageChangeListener != null)
        {
            this.tabStrip.pageChangeListener.onPageSelected(position);
        }
    }
}
