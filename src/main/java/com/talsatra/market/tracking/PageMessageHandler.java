/*
 * Main-looper Handler that passes messages whose what is 101 to the tracker's onReferrerMessage.
 * The message's obj must be a String array of at least two elements. All other messages are
 * ignored.
 */
package com.talsatra.market.tracking;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PageMessageHandler extends Handler
{
    final ReferrerTracker page;

    public PageMessageHandler(ReferrerTracker tracker)
    {
        super(Looper.getMainLooper());
        page = tracker;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if(message.what == 101)
        {
            String[] obj = (String[])message.obj;
            page.onReferrerMessage(obj[0], obj[1]);
        }
    }
}
