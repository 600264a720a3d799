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
        // Action 2 (ACTION_MOVE) pauses scrolling; action 1 (ACTION_UP) restarts the 5 s
        // countdown.
        if (event.getAction() == 2) {
            scroller.stop();
        } else if (event.getAction() == 1) {
            scroller.start();
        }
        // Returns false so the pager still handles the touch.
        return false;
    }
}
