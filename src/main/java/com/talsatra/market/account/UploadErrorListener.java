/*
 * Ignores upload failures; the log file was already deleted before the request was queued, so a
 * failed upload is not retried.
 */
package com.talsatra.market.account;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

final class UploadErrorListener implements ErrorListener {
	final CrashHandler owner;
	
	UploadErrorListener(CrashHandler crashHandler) {
		owner = crashHandler;
	}
	
	@Override
	public final void onErrorResponse(VolleyError error) {}
}
