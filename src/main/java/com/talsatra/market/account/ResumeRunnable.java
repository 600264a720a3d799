/*
 * Posted by ScrollHandler 2 s after an automatic page change to set the pager's swipeEnabled back
 * to false.
 */
package com.talsatra.market.account;

import com.talsatra.market.view.TouchViewPager;

final class ResumeRunnable implements Runnable {
	final ScrollHandler handler;
	final TouchViewPager pager;
	 ResumeRunnable(ScrollHandler mHandler, TouchViewPager touchViewPager){
		handler = mHandler;
		pager = touchViewPager;
	}
	@Override
	public final void run() {
		pager.swipeEnabled = false;
	}
}
