/*
 * Success callback for the crash log upload; it ignores the response and just calls
 * TraceUtil.logStop.
 */
package com.talsatra.market.account;

import com.android.volley.Response.Listener;
import com.talsatra.market.util.TraceUtil;

final class UploadSuccessListener implements Listener {
	final CrashHandler owner;
	
	UploadSuccessListener(CrashHandler crashHandler) {
		owner = crashHandler;
	}

	@Override
	public final void onResponse(Object response) {
		TraceUtil.logStop();
	}
}
