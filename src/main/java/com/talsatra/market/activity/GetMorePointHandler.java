package com.talsatra.market.activity;

import android.os.Message;

import com.talsatra.market.interfaces.BaseHandler;

/**
 * Handler bound to GetMorePointActivity whose switch holds only a default case, so every message
 * it receives is dropped.
 */
final class GetMorePointHandler extends BaseHandler
{
	public GetMorePointHandler(GetMorePointActivity getMorePointActivity) {
		super(getMorePointActivity);
	}

	@Override
	public final void onHandleMessage(Message msg, Object o) {
		switch (msg.what) {
			default: {
				break;
			}
		}
	}
}
