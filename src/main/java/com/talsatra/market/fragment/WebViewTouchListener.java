/*
 * Gives the web view input focus whenever it is pressed or released.
 */
package com.talsatra.market.fragment;

import android.view.MotionEvent;
import android.view.View;

final class WebViewTouchListener implements View.OnTouchListener {
    final YoutubeFragment fragment;

    WebViewTouchListener(YoutubeFragment youtubefragment) {
        fragment = youtubefragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getAction()) {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // Focus is requested only when the view doesn't have it yet, so repeated taps
                // don't request it again.
                if (!view.hasFocus())
                    view.requestFocus();
                break;
        }
        // Returning false leaves the event unconsumed, so the WebView still gets its normal
        // scrolling and clicks.
        return false;
    }
}
