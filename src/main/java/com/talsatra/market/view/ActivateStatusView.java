/*
 * Label for an app's points reward, whose text and colour are set together by setStatus.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Points label of an app that pays for being opened: "+N PTS" in orange until the app has been
 * opened once (activated), then grey.
 */
public class ActivateStatusView extends TextView {

    public ActivateStatusView(Context context) {
        super(context);
    }

    public ActivateStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(int points, boolean activated) {
        // The points are shown as passed, so 0 gives "+0 PTS" and a negative value gives a doubled
        // sign such as "+-5 PTS".
        setText("+" + points + " PTS");
        setTextColor(activated ? Color.GRAY : 0xffff8800);
    }
}
