/*
 * Checks that creating the AdListCache singleton sends one ad-list POST to the test server. It
 * also checks that the cached list keeps the expected apps, all marked as ad positions. A second
 * getInstance call is made to show that it does not send another request.
 */
package com.talsatra.market.account;

import static org.junit.Assert.assertEquals;

import com.talsatra.market.bean.AppBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad-list prefetch MainActivity starts: one POST, the not-installed ad apps kept. */
@RunWith(RobolectricTestRunner.class)
public class AdListCacheTest {

    @Rule
    public MarketServerRule server = new MarketServerRule();

    @Test
    public void thePrefetchAsksOnceAndKeepsTheAdApps() throws Exception {
        // The static instance is cleared by reflection so getInstance builds a new cache and
        // starts the prefetch, as at a process start.
        Field instance = AdListCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a new process
        final AdListCache cache = AdListCache.getInstance(RuntimeEnvironment.getApplication());
        // A second call while the first request may still be running must not ask again, which the
        // size check below confirms.
        AdListCache.getInstance(RuntimeEnvironment.getApplication());
        // Waits until the cache has filled its list.
        MarketServerRule.await(() -> !cache.adList.isEmpty());
        List<String> names = new ArrayList<String>();
        for (AppBean a : cache.adList) {
            // Apps without isAdPos get a "?" suffix, so the expected string also proves every kept
            // app is an ad position.
            names.add(a.getName() + (a.isAdPos ? "" : "?"));
        }
        // The expected names and their order are those of the ad list the test server answers.
        assertEquals("[Photo Frame, Tank Arena, Friend Map, Bike Trials]", names.toString());
        assertEquals(1, server.received("/app/adList.htm").size());
        // The rule records the request method under the key "_method".
        assertEquals("POST", server.received("/app/adList.htm").get(0).get("_method"));
    }
}
