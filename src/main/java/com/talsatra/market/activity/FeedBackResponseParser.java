/*
 * Extracts returnCode from the feedback response body. optString returns a default rather than
 * throwing when the key is missing. Text that is not a JSON object makes parse return null after
 * printing the stack trace.
 */
package com.talsatra.market.activity;

import com.talsatra.market.j.cache.ResponseTransformer;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedBackResponseParser implements ResponseTransformer
{
	FeedBackResponseParser(FeedBackActivity feedBackActivity) {
		this.activity = feedBackActivity;
	}
	
	@Override
	public final Object parse(String response) {
		String returnCode = null;
		try {
			returnCode = new JSONObject(response).optString("returnCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnCode;
	}
	
	final FeedBackActivity activity;
}
