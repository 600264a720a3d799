/*
 * Runs each timer tick on the handler's thread: it moves the pager to the next page, wrapping to
 * the first, and enables swiping around the change.
 */
package com.talsatra.market.account;

import android.os.Message;

import com.talsatra.market.interfaces.BaseHandler;
import com.talsatra.market.view.TouchViewPager;

final class ScrollHandler extends BaseHandler {
	public ScrollHandler(AutoScroller scroller) {
		super(scroller);
	}
	@Override
	public final void onHandleMessage(Message m, Object params) {
		AutoScroller scroller = (AutoScroller) params;
        if (scroller != null && scroller.pageCount >= 2) {
            // With 3 pages and page 2 showing, (2 + 1) % 3 = 0 wraps to the first page; with fewer
            // than 2 pages nothing happens.
            int index = (scroller.pager.getCurrentItem() + 1) % scroller.pageCount;
            // The pager must be a TouchViewPager, or this cast throws.
            TouchViewPager vp = (TouchViewPager) scroller.pager;
            vp.swipeEnabled = true;
            try {
            	  scroller.pager.setCurrentItem(index);
            } catch (NullPointerException e) {
            }
            postDelayed(new ResumeRunnable(this, vp), 2000L);
        }
	}
}
