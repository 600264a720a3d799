/*
 * Pauses AutoScroller while the user drags its pager and resumes it on release.
 */
package com.talsatra.market.account;

import android.view.MotionEvent;
import android.view.View;

final class TouchPauseListener implements View.OnTouchListener {
    final AutoScroller scroller;
    
    TouchPauseListener(AutoScroller autoScroller) {
		scroller = autoScroller;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
        // A move pauses scrolling; a release restarts the 5 s countdown.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            scroller.stop();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            scroller.start();
        }
        // Returning false leaves the event unconsumed, so the pager still handles the swipe
        // itself.
        return false;
    }
}
