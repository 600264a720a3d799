/*
 * Advances a ViewPager one page every 5 s: a Timer fires ScrollTask, which messages ScrollHandler
 * to move the pager, while TouchPauseListener stops the timer during drags and restarts it on
 * release.
 */
package com.talsatra.market.account;

import android.support.v4.view.ViewPager;

import java.util.Timer;

public final class AutoScroller {
	ScrollHandler handler;
    int pageCount;
    ViewPager pager;
    /**
     * Null while stopped; start() cancels any earlier timer before making a new one.
     */
    private Timer timer;

    public AutoScroller(ViewPager vp) {
    	try{
    		pager = vp;
            if (vp != null) {
                pager.setPageMargin(0);
                pager.setOnTouchListener(new TouchPauseListener(this));
            }
            handler = new ScrollHandler(this);
    	}catch(Exception e){
    		
    	}
    }

    public final void setPageCount(int count) {
        pageCount = count;
    }

    public final void start() {
        stop();
        timer = new Timer();
        timer.schedule(new ScrollTask(this), 5000, 5000);
    }

    public final void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
