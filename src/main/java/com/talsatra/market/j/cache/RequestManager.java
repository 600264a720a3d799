package com.talsatra.market.j.cache;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Builds Volley request queues. ApiClient keeps a queue of its own from newRequestExecutor; other
 * senders share the one queue of getInstance.
 */
public final class RequestManager {

    private static RequestManager instance;

    private final RequestQueue queue;

    private RequestManager(Context context) {
        queue = newRequestExecutor(context);
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context.getApplicationContext());
        }
        return instance;
    }

    /** A started queue; parsing runs on its worker threads, answers arrive on the main thread. */
    public static RequestQueue newRequestExecutor(Context context) {
        return Volley.newRequestQueue(context.getApplicationContext());
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }
}
