/*
 * Drives the Home tab of the main screen against the MarketServerRule catalog and, in one test,
 * against a private loopback server that holds back its answer. The tests read the card titles
 * from the HomeListAdapter, count the cardList requests made for module place 0 to check paging,
 * and follow a card's "more" tile to TopDetailActivity. They also check that a cached first page
 * is replaced rather than appended to, and that setItems after setVisible(false)/setVisible(true)
 * keeps only the new cards.
 */
package com.talsatra.market.fragment;

import static com.talsatra.market.fragment.Screens.adapter;
import static com.talsatra.market.fragment.Screens.all;
import static com.talsatra.market.fragment.Screens.await;
import static com.talsatra.market.fragment.Screens.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;
import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.activity.MainActivity;
import com.talsatra.market.activity.TopDetailActivity;
import com.talsatra.market.adapter.HomeListAdapter;
import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeDataAppCard;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.view.CustomeListView;
import com.talsatra.market.view.horizontallistview.widget.HListView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Home tab (HomeFragment in MainActivity) on the server replacement's catalog. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The rule records each request by path, which homePages filters to count the home tab's
     * paging.
     */
    @Rule
    public MarketServerRule server = new MarketServerRule();

    /**
     * Every adapter item is treated as an AbstractHomeData, so this works only on the home
     * adapter's cards.
     */
    private static List<String> titles(ListAdapter cards) {
        List<String> t = new ArrayList<String>();
        for (int i = 0; i < cards.getCount(); i++) {
            t.add(((AbstractHomeData) cards.getItem(i)).title);
        }
        return t;
    }

    /** The home tab's card requests (the music tab asks for its own place's cards too). */
    private List<Map<String, String>> homePages() {
        // A new list is built on each call, so callers always see the requests received up to that
        // moment.
        List<Map<String, String>> home = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : server.received("/common/cardList.htm")) {
            // Only module place 0 counts, because other tabs ask the same path for their own
            // places.
            if ("0".equals(r.get("modulePlace"))) {
                home.add(r);
            }
        }
        return home;
    }

    @Test
    public void homeTabShowsTheCardsLoadsTheNextPageOnceAndMoreOpensTheList() throws Exception {
        final MainActivity main = Screens.startMain();
        // (a cached first page left by an earlier start may show first; the network page replaces it)
        await(() -> list(main, HomeListAdapter.class) != null && titles(adapter(list(main, HomeListAdapter.class))).contains("Racing"));
        // The list is found again after the wait, since an earlier lookup could have returned null
        // before the fragment attached its adapter.
        CustomeListView list = list(main, HomeListAdapter.class);
        // the catalog's app cards of the home place; the Facebook card needs the Facebook app
        assertEquals("[Popular apps, New games, Racing]", titles(adapter(list)).toString());

        // the end of the list asks for page 2 (empty) once; later scrolls ask no more
        Screens.scrollToEnd(list);
        // Waiting for a second request shows the first scroll reached the end. The three
        // settle-and-scroll rounds after it give any duplicate request time to arrive.
        await(() -> homePages().size() >= 2);
        for (int i = 0; i < 3; i++) {
            Screens.settle();
            Screens.scrollToEnd(list);
        }
        // Still 2 after the extra scrolls, so the empty page 2 stops further loads. The count of 3
        // below shows page 2 added no cards.
        assertEquals(2, homePages().size());
        assertEquals("2", homePages().get(1).get("pnum"));
        assertEquals(3, adapter(list).getCount());

        // a card is a horizontal list of its apps ending in "more", which opens the card's list
        View card = adapter(list).getView(0, null, list);
        // The card's first HListView holds its apps.
        HListView apps = all(card, HListView.class).get(0);
        // The last item of the card's horizontal adapter is the "more" tile.
        View more = apps.getAdapter().getView(apps.getAdapter().getCount() - 1, null, apps);
        more.findViewById(R.id.more_rl).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TopDetailActivity.class.getName(), started.getComponent().getClassName());
        // The started Intent carries the clicked card as a parcelable under intent_appcard, so its
        // title matches the first card.
        assertEquals("Popular apps", ((AbstractHomeData) started.getParcelableExtra("intent_appcard")).title);
    }

    @Test
    public void theCachedFirstPageIsReplacedByTheNetworkPageNotDoubled() throws Exception {
        // a server that holds its answer to the first page until the cached page is on screen
        final CountDownLatch release = new CountDownLatch(1);
        // Counts the held page-1 requests, so the test can tell whether the cached page caused a
        // second network fetch.
        final AtomicInteger pageRequests = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back below for the proxy and
        // the host preference.
        HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        held.createContext("/", ex -> {
            byte[] body = "{}".getBytes("UTF-8");
            int code = 404;
            // The trailing "&" in each match keeps pnum=1 from matching values such as pnum=10.
            // Every other request gets a 404 with "{}".
            if (ex.getRequestURI().getPath().equals("/common/cardList.htm") && ex.getRequestURI().getQuery().contains("pnum=1&")
                    && ex.getRequestURI().getQuery().contains("modulePlace=0&")) {
                pageRequests.incrementAndGet();
                try {
                    // Blocks the server's handler thread until the test counts down, so the cached
                    // page stays on screen until the test checks it.
                    release.await();
                } catch (InterruptedException e) {
                    // If interrupted, the handler returns without sending a response.
                    return;
                }
                code = 200;
                body = ("{\"returnCode\":100,\"data\":[{\"cardType\":1,\"title\":\"Fresh\",\"mtcode\":1,\"resData\":\"1\","
                        + "\"extend\":\"0\",\"list\":[{\"id\":7,\"name\":\"Fresh app\",\"apkid\":\"com.fresh\",\"versCode\":1}]}]}")
                        .getBytes("UTF-8");
            }
            // The length is taken from the chosen body, so the 404 and 200 answers are both sized
            // correctly.
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body);
            }
        });
        held.start();
        try {
            // every host, the site switch's too (which would set server_host again), goes to this server
            System.setProperty("http.proxyPort", String.valueOf(held.getAddress().getPort()));
            // Points the app's stored server_host at this server, so the card request lands on the
            // held handler.
            SharedPrefs.putString(RuntimeEnvironment.getApplication(), "SETTING_PRE", "server_host",
                    "http://127.0.0.1:" + held.getAddress().getPort());
            // Seeds home_fragment.json with a one-card "Cached" page, which the fragment reads
            // before the network answer arrives.
            CommonUtils.writeTextFile("{\"returnCode\":100,\"data\":[{\"cardType\":1,\"title\":\"Cached\",\"mtcode\":1,"
                    + "\"resData\":\"1\",\"extend\":\"0\",\"list\":[{\"id\":8,\"name\":\"Old app\",\"apkid\":\"com.old\",\"versCode\":1}]}]}",
                    "home_fragment.json");
            // Started only after the server, the preference and the cache file are in place, so
            // the first load sees all three.
            final MainActivity main = Screens.startMain();
            await(() -> list(main, HomeListAdapter.class) != null && !adapter(list(main, HomeListAdapter.class)).isEmpty());
            final CustomeListView list = list(main, HomeListAdapter.class);
            assertEquals("[Cached]", titles(adapter(list)).toString());

            // Lets the held page-1 answer go out; the list must then switch from "Cached" to
            // "Fresh".
            release.countDown();
            await(() -> !titles(adapter(list)).contains("Cached"));
            assertEquals("[Fresh]", titles(adapter(list)).toString());
            // Exactly one page-1 request was received, so showing the cached page did not trigger
            // a second fetch.
            assertEquals(1, pageRequests.get());
            assertTrue(list.getVisibility() == View.VISIBLE);
        } finally {
            release.countDown();
            held.stop(0);
        }
    }

    /** Fresh cards, after the adult card was hidden and shown again, keep only their own cards. */
    @Test
    public void freshCardsDoNotTakeBackTheCardHiddenBefore() {
        HomeDataAppCard adult = new HomeDataAppCard();
        adult.cardType = 1;
        adult.extend = "0";
        // The third card carries resData "3"; by this test's premise it is the card that
        // setVisible(false) hides.
        adult.resData = "3";
        HomeListAdapter cards = new HomeListAdapter(Robolectric.buildActivity(MainActivity.class).get(),
                Arrays.<AbstractHomeData>asList(new HomeDataAppCard(), new HomeDataAppCard(), adult));
        // Hiding and showing again before setItems sets up the state whose leftovers the assertion
        // checks.
        cards.setVisible(false);
        cards.setVisible(true);
        cards.setItems(Arrays.<AbstractHomeData>asList(new HomeDataAppCard()));
        // One new card gives a count of 1, so the card hidden earlier was not added back to the
        // fresh list.
        assertEquals(1, cards.getCount());
    }
}
