/*
 * Sends GETs through ApiClient to a loopback HttpServer and checks where the work happens: the
 * ResponseTransformer runs off the main thread and the ApiCallback runs on it. The tests also
 * check the query the client builds, that a repeated ctmd5 header makes the client parse its
 * earlier body, and that an HTTP 500 reaches onFailure. Before starts the server that each test
 * sets up through the volatile fields, get sends one request and turns the main looper until the
 * callback runs, and After stops the server.
 */
package com.talsatra.market.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talsatra.market.j.cache.ResponseTransformer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** ApiClient's GET through Volley to a loopback server, its parser and its callback. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * Fields marked volatile are shared between the test thread and the server's handler thread.
     */
    private HttpServer server;
    private String base;
    private volatile String query;
    private volatile String body;
    private volatile String ctmd5;
    /**
     * Each test class instance starts at 200; only the failure test changes it.
     */
    private volatile int status = 200;

    /** Records where parse ran and what onSuccess/onFailure got. */
    private static final class Recorder implements ApiCallback, ResponseTransformer {
        /**
         * Written on the thread that runs parse and read later on the test thread, hence volatile.
         */
        volatile Thread parseThread;
        Thread callbackThread;
        Object result;
        boolean done;
        boolean failed;

        /**
         * The "parsed:" prefix shows that a result went through parse rather than arriving as the
         * raw body.
         */
        @Override
        public Object parse(String json) {
            parseThread = Thread.currentThread();
            return "parsed:" + json;
        }

        @Override
        public void onSuccess(Object response) {
            callbackThread = Thread.currentThread();
            result = response;
            done = true;
        }

        @Override
        public void onFailure() {
            callbackThread = Thread.currentThread();
            failed = true;
            done = true;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records the raw query for the query assertions, and sends the ctmd5 header only when a
        // test has set one.
        server.createContext("/app/detail.htm", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            if (ctmd5 != null) {
                exchange.getResponseHeaders().add("ctmd5", ctmd5);
            }
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        // The base URL carries the port the system chose.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * One Recorder serves as both parser and callback, so a single object sees both ends of the
     * request.
     */
    private Recorder get(String id) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        Recorder recorder = new Recorder();
        ApiClient.getInstance(context).sendRequestWithPath(context, base, "/app/detail.htm", params, recorder, recorder);
        long deadline = System.currentTimeMillis() + 10000;
        // The callback is posted to the main looper, so the loop idles it every 10 ms until done,
        // for up to 10 s.
        while (!recorder.done && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Fails here if no callback ran within the deadline.
        assertTrue("no callback", recorder.done);
        return recorder;
    }

    @Test
    public void getIsParsedOnVolleyThreadAndAnsweredOnMainThread() throws Exception {
        body = "{\"returnCode\":100}";
        Recorder r = get("7");
        assertEquals("parsed:{\"returnCode\":100}", r.result);
        // parse ran on a thread other than the main thread, and the callback on the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), r.parseThread);
        assertSame(Looper.getMainLooper().getThread(), r.callbackThread);
        // the query carries the caller's pair, the net flag and the path's sid
        assertTrue(query, query.startsWith("id=7&net="));
        // The query ends with the sid pair the client adds for this path.
        assertTrue(query, query.endsWith("&sid=110014"));
    }

    @Test
    public void sameCtmd5ParsesTheCachedBodyNotTheNewOne() throws Exception {
        ctmd5 = "abc";
        body = "first";
        // The first response stores "first" under ctmd5 "abc".
        assertEquals("parsed:first", get("8").result);
        body = "second";
        // Same ctmd5, so "first" is parsed again even though the server now sends "second". A new
        // ctmd5 makes the client parse the new body.
        assertEquals("parsed:first", get("8").result);
        ctmd5 = "def";
        assertEquals("parsed:second", get("8").result);
    }

    @Test
    public void serverErrorReachesOnFailure() throws Exception {
        // A 500 status with a body still goes to onFailure, on the main thread.
        status = 500;
        body = "oops";
        Recorder r = get("9");
        assertTrue(r.failed);
        assertSame(Looper.getMainLooper().getThread(), r.callbackThread);
    }
}
