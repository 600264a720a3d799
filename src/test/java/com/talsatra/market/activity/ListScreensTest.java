/*
 * Exercises the browse, category, top-list and ad-list screens on MarketServerRule's catalog. Each
 * test builds an activity with start() and waits with loaded() until the list backed by a given
 * adapter class has rows, then reads them through names(). Clicks on rendered rows are checked
 * through the intent the activity starts next. server.received() shows the query parameters each
 * request carried. One test points the server host preference at a local HttpServer that always
 * answers with empty lists.
 */
package com.talsatra.market.activity;

import static com.talsatra.market.fragment.Screens.adapter;
import static com.talsatra.market.fragment.Screens.await;
import static com.talsatra.market.fragment.Screens.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;
import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.adapter.AppCategoryAdapter;
import com.talsatra.market.adapter.AppListAdapter;
import com.talsatra.market.adapter.FeatureListAdapter;
import com.talsatra.market.adapter.TopListAdapter;
import com.talsatra.market.adapter.VideoListAdapter;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.AppCategoryBean;
import com.talsatra.market.fragment.Screens;
import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeDataAppCard;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.view.CustomeListView;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The browse, category, top-list and ad-list screens on the server replacement's catalog. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @Rule
    public MarketServerRule server = new MarketServerRule();

    /**
     * setClass changes the passed Intent itself to target the activity, and setup() then takes the
     * activity through create, start and resume.
     */
    private static <T extends Activity> T start(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Each row becomes a comparable string: AppBean gives its name, AppCategoryBean its tname, and
     * anything else String.valueOf, so marker rows still appear.
     */
    private static List<String> names(ListAdapter apps) {
        List<String> n = new ArrayList<String>();
        for (int i = 0; i < apps.getCount(); i++) {
            Object o = apps.getItem(i);
            n.add(o instanceof AppBean ? ((AppBean) o).getName() : o instanceof AppCategoryBean ? ((AppCategoryBean) o).tname : String.valueOf(o));
        }
        return n;
    }

    /**
     * Lists fill only after the server replies. The lookup by adapter type is repeated on each
     * check because the list view may not exist yet when waiting starts.
     */
    private static CustomeListView loaded(final Activity activity, final Class<? extends ListAdapter> type) throws Exception {
        await(() -> list(activity, type) != null && !adapter(list(activity, type)).isEmpty());
        return list(activity, type);
    }

    @Test
    public void appBrowseListsCategoriesAndTopGroupsThatOpenTheirLists() throws Exception {
        AppFragmentActivity browse = start(AppFragmentActivity.class, new Intent().putExtra("intent_position", 0));
        CustomeListView categories = loaded(browse, AppCategoryAdapter.class);
        assertEquals("[Tools, Social, Media]", names(adapter(categories)).toString());
        // Row 1 is Social. A click on its category view starts the detail screen with that bean as
        // a parcelable extra.
        adapter(categories).getView(1, null, categories).findViewById(R.id.app_category).performClick();
        Intent category = shadowOf(browse).getNextStartedActivity();
        assertEquals(AppGameCategoryDetailActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Social", ((AppCategoryBean) category.getParcelableExtra("intent_appcategory_bean")).tname);

        // Top: one header per group (the hidden adult group is left out), its "more" opens the group
        CustomeListView top = loaded(browse, TopListAdapter.class);
        // Position 0 of the top list is the first group's header, and its footer text acts as the
        // group's "more" link.
        View header = adapter(top).getView(0, null, top);
        header.findViewById(R.id.app_refactor_foot_text).performClick();
        AbstractHomeData card = shadowOf(browse).getNextStartedActivity().getParcelableExtra("intent_appcard");
        assertEquals("Top downloads", card.title);
        assertEquals("1", card.resData);
        assertEquals(1, card.mtCode);

        // the game screen's third tab: games with a video, each under its video banner
        GameFragmentActivity games = start(GameFragmentActivity.class, new Intent().putExtra("intent_position", 2));
        assertEquals("[Block Drop, Ninja Run, Desert Rally]", names(adapter(loaded(games, VideoListAdapter.class))).toString());
    }

    @Test
    public void categoryDetailListsTheCategoryApps() throws Exception {
        Intent tools = new Intent().putExtra("intent_appcategory_bean",
                new AppCategoryBean(new JSONObject("{\"mtcode\":1,\"tcode\":11,\"tname\":\"Tools\"}")));
        AppGameCategoryDetailActivity detail = start(AppGameCategoryDetailActivity.class, tools);
        CustomeListView apps = loaded(detail, FeatureListAdapter.class);
        // the category's apps by downloads, with the server's ad app at its slot (position 3)
        assertEquals("[Battery Saver, Pocket Torch, Quick Notes, Friend Map, File Courier]", names(adapter(apps)).toString());
        // The category's tcode 11 reaches the first top request as the string "11".
        assertEquals("11", server.received("/app/top.htm").get(0).get("tcode"));

        // an app installed meanwhile drops out of the list
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.battery")));
        await(() -> !names(adapter(apps)).contains("Battery Saver"));
        assertEquals(4, adapter(apps).getCount());
    }

    @Test
    public void anEmptyCategoryEndsInTheEmptyViewNotTheSpinner() throws Exception {
        // Port 0 lets the system choose a free port. The handler answers every path with
        // returnCode 100 and empty data and adList arrays.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            byte[] body = "{\"returnCode\":100,\"data\":[],\"adList\":[]}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        empty.start();
        try {
            // This server_host value sends the category screen's requests to the empty server
            // rather than the rule's server.
            SharedPrefs.putString(RuntimeEnvironment.getApplication(), "SETTING_PRE", "server_host",
                    "http://127.0.0.1:" + empty.getAddress().getPort());
            Intent none = new Intent().putExtra("intent_appcategory_bean",
                    new AppCategoryBean(new JSONObject("{\"mtcode\":1,\"tcode\":99,\"tname\":\"None\"}")));
            final AppGameCategoryDetailActivity category = start(AppGameCategoryDetailActivity.class, none);
            // With no rows, the empty view must become visible and the loading layout must be
            // gone, rather than the spinner staying up.
            await(() -> category.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, category.findViewById(R.id.search_loading_layout).getVisibility());
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void adultCardSwitchAsksOnceAndReloadsTheList() throws Exception {
        HomeDataAppCard adult = new HomeDataAppCard();
        adult.title = "After dark";
        adult.resData = "3";
        adult.mtCode = 1;
        adult.extend = "0";
        // Opening this card shows a tip dialog at once, before the switch is touched.
        final TopDetailActivity top = start(TopDetailActivity.class, new Intent().putExtra("intent_appcard", adult));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // page 1 holds only the server's ad app, so the list's end asks for page 2 at once
        await(() -> server.received("/app/top.htm").size() == 2);
        Screens.settle();
        // The first request, sent before confirming, asks with isSex "0".
        assertEquals("0", server.received("/app/top.htm").get(0).get("isSex"));

        // Confirming the tip turns the switch on and reloads: the third request (index 2) asks
        // page 1 with isSex "1", and the list shows the adult app first.
        tip.findViewById(R.id.positiveButton).performClick();
        assertTrue(top.sexySwitch.isChecked());
        final CustomeListView apps = list(top, FeatureListAdapter.class);
        await(() -> names(adapter(apps)).contains("Night Club Live") && server.received("/app/top.htm").size() == 4);
        assertEquals("[Night Club Live, Friend Map]", names(adapter(apps)).toString());
        assertEquals("1", server.received("/app/top.htm").get(2).get("isSex"));
        assertEquals("1", server.received("/app/top.htm").get(2).get("pnum"));

        // off again: no question, the list reloads from page 1 without adult apps
        Screens.settle();
        top.sexySwitch.performClick();
        // Turning the switch off sends a fifth request (index 4) for page 1 with isSex "0", and
        // only Friend Map remains.
        await(() -> server.received("/app/top.htm").size() >= 5 && names(adapter(apps)).equals(Arrays.asList("Friend Map")));
        Map<String, String> last = server.received("/app/top.htm").get(4);
        assertEquals("0", last.get("isSex"));
        assertEquals("1", last.get("pnum"));
    }

    @Test
    public void adListShowsTheServerAdApps() throws Exception {
        AdListDetailActivity ads = start(AdListDetailActivity.class, new Intent());
        CustomeListView apps = loaded(ads, AppListAdapter.class);
        List<String> names = names(adapter(apps));
        // One adList request is enough for all four ad apps.
        List<Map<String, String>> asked = server.received("/app/adList.htm");
        assertEquals(1, asked.size());
        assertEquals("[Photo Frame, Tank Arena, Friend Map, Bike Trials]", names.toString());
    }
}
