/*
 * JUnit rule that gives each test a fresh MarketServer and a fresh app session. before() starts
 * the server on a port the OS picks and makes it the JVM HTTP proxy. It also points the stored
 * host settings at the server, clears the Facebook access token and nulls the singletons through
 * newProcess(). after() removes the proxy properties and stops the server. The static await
 * helpers run the Robolectric main looper while polling, because the app's network answers are
 * delivered there and never arrive if the test thread only sleeps.
 */
package com.talsatra.market.account;

import com.facebook.AccessToken;
import com.talsatra.market.download.DownloadTestSupport;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.MarketServer;

/**
 * Starts the server replacement on a free port of 127.0.0.1 for one test. The hard-coded hosts
 * (http://user.appstore.example, http://ads.example) reach it through the JVM's HTTP proxy setting
 * (HttpURLConnection, which Volley and Glide use, sends the full URL to the proxy, so no name is
 * resolved and no port 80 is needed); the SETTING_PRE host keys point at it directly. The session
 * singletons of the previous test are dropped, as a new process would.
 */
public class MarketServerRule extends ExternalResource {

    public MarketServer server;
    public String base;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the OS choose a free port; null passes no catalog file, unlike
        // DetailTestSupport.startServer.
        server = MarketServer.start(0, null);
        base = "http://127.0.0.1:" + server.port();
        // Only the http.* properties are set, so only plain HTTP connections go through the proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        DownloadTestSupport.pointHostsAt(RuntimeEnvironment.getApplication(), base);
        AccessToken.setCurrentAccessToken(null);
        newProcess();
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Forgets the user session and the notice helpers, as a restart of the app does (SETTING_PRE stays). */
    public void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[] { UserSession.class, NotificationHelper.class, ScreenObserver.class,
                DeviceInfo.class }) {
            // Each listed class must have a static field named exactly instance, or
            // getDeclaredField throws NoSuchFieldException and the test fails; set(null, null)
            // works because the field is static.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    public List<Map<String, String>> received(String path) {
        return server.received(path);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after a false result, so a condition that is already true
        // returns without running the looper.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the check gives a value, and returns it (10 s at most). */
    public static <T> T awaitValue(Callable<T> check) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // Unlike await, the looper is idled before every check, and a null result means the value
        // is not there yet.
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            T value = check.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the device login of a new user and returns that user. */
    public static com.talsatra.market.bean.UserInfoBean deviceUser() throws Exception {
        // Waits for getUserInfo() to become non-null, then reads it again from the same singleton.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return UserSession.getInstance().getUserInfo() != null;
            }
        });
        return UserSession.getInstance().getUserInfo();
    }
}
