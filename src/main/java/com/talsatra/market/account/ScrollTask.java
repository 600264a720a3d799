/*
 * Timer task fired every 5 s; it only sends message 0, so the page change happens on the handler's
 * thread and not on the timer's.
 */
package com.talsatra.market.account;

import java.util.TimerTask;

final class ScrollTask extends TimerTask {
	final AutoScroller scroller;
	ScrollTask(AutoScroller autoScroller){
		scroller = autoScroller;
	}
	@Override
    public final void run() {
        if (scroller.handler != null) {
            scroller.handler.sendEmptyMessage(0);
        }
    }
}
