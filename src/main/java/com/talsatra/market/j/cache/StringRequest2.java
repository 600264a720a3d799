/*
 * Volley POST request that decodes the response body to a String and hands it to a String
 * listener; because Request is used as a raw type, deliverResponse casts the Object back.
 */
package com.talsatra.market.j.cache;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public class StringRequest2 extends Request {

    @Override
    protected final void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only produces Strings.
        String str = (String) response;
        listener.onResponse(str);
    }

    private final Listener<String> listener;

    /**
     * Creates a new POST request.
     *
     * @param url
     *          URL to fetch the string at
     * @param listener
     *          Listener to receive the String response
     * @param errorListener
     *          Error listener
     */
    public StringRequest2(String url, Listener<String> listener,
                          ErrorListener errorListener) {
        // Method 1 is POST in Volley; this class sets no params or body itself.
        super(1, url, errorListener);
        this.listener = listener;
    }
    
    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
    	String data;
        try {
            // The charset comes from the Content-Type header, with Volley's default when it is
            // absent; an unsupported charset falls back to the platform default.
            data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            data = new String(response.data);
        }
        return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
    }

}
