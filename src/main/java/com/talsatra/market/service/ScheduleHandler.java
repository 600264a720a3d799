/*
 * A handler bound to a PullScheduler whose onHandleMessage does nothing, so any message sent to it
 * is dropped.
 */
package com.talsatra.market.service;

import android.os.Message;

import com.talsatra.market.interfaces.BaseHandler;

final class ScheduleHandler extends BaseHandler<PullScheduler> {

	public ScheduleHandler(PullScheduler obj) {
		super(obj);
	}

	@Override
	public final void onHandleMessage(Message msg, PullScheduler obj) {
		// no messages are handled here
	}

}
