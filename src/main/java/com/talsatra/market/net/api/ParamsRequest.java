/*
 * A POST FileCacheRequest (method 1) whose form body comes from the name-value pairs ApiClient
 * collected. When Volley builds the request body it calls getParams, which copies each pair into a
 * fresh map.
 */
package com.talsatra.market.net.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.talsatra.market.j.cache.FileCacheRequest;
import com.talsatra.market.j.cache.ResponseTransformer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

final class ParamsRequest extends FileCacheRequest {
    final ApiClient outer;
    final List params;

    ParamsRequest(ApiClient apiClient, String url, Listener listener, ErrorListener errorListener,
            ResponseTransformer transformer, List params) {
        super(1, url, listener, errorListener, transformer);
        this.outer = apiClient;
        this.params = params;
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        // Every element must be a BasicNameValuePair or the cast throws. If a name appears twice,
        // only its last value is kept.
        for (Object param : params) {
            BasicNameValuePair pair = (BasicNameValuePair) param;
            map.put(pair.getName(), pair.getValue());
        }
        return map;
    }
}
