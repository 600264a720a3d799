/*
 * Volley request that posts a filtered crash log: the URL built by CrashHandler carries channel
 * and version, and getParams supplies the log text as a single form field.
 */
package com.talsatra.market.account;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talsatra.market.j.cache.StringRequest2;
import com.talsatra.market.util.TraceUtil;

import java.util.HashMap;
import java.util.Map;

final class CrashUploadRequest extends StringRequest2 {
	final String log;
	final CrashHandler owner;
	
	CrashUploadRequest(CrashHandler crashHandler,String url, Listener successListener,
			ErrorListener errorListener, String message) {
		super(url, successListener, errorListener);
		owner = crashHandler;
		log = message;
	}

	@Override
	protected final Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		new StringBuilder("upload crash log :").append(log);
		TraceUtil.logStop();
		// The whole filtered log is sent as the one field msg.
		params.put("msg", log);
		return params;
	}
	
}
