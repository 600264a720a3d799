/*
 * Drives the search screen against a stub market server that setUp starts for each test. The tests
 * check hot words, typed suggestions, the tabbed result pages and the stored query history. setUp
 * also registers a MusicService binder for the screen's mini player. open() builds the activity
 * with search type 0 and waits until every result fragment has a view, after which list() and
 * search() can be used safely. Results arrive asynchronously, so every check polls with waitFor,
 * and request checks read what the server received. The tests read page 0 as the combined page, 1
 * as apps and 3 as music.
 */
package com.talsatra.market.activity;

import static com.talsatra.market.activity.DetailTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.MusicSinger;
import com.talsatra.market.lite.R;
import com.talsatra.market.service.MusicService;
import com.talsatra.market.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.MarketServer;

/** Search: hot words, suggestions, tabbed results, history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private Application app;
    private MarketServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = DetailTestSupport.startServer(app);
        // the music service the search screen's mini player binds
        MusicService music = Robolectric.buildService(MusicService.class).create().get();
        // Maps the MusicService component to the binder of a directly created service. The
        // screen's bind call then receives a working MusicService binder instead of none.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), music.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SearchActivity open() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("intent_search_type", 0)).setup().get();
        // A fragment has a view only after it is created and attached. list() dereferences
        // getView(), so it would throw a NullPointerException if used before this wait passes.
        waitFor("result pages", () -> {
            for (Fragment f : activity.fragments) {
                if (f.getView() == null) {
                    return false;
                }
            }
            return true;
        });
        return activity;
    }

    private static ListView list(Fragment page) {
        return (ListView) page.getView().findViewById(R.id.app_listview);
    }

    /** Names of the apps a list shows. */
    private static List<String> apps(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // The null check makes a list that has no adapter yet count as empty rather than throw.
        // waitFor can then keep polling until results load.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof AppBean) {
                names.add(((AppBean) adapter.getItem(i)).getName());
            }
        }
        return names;
    }

    /**
     * Types the query and clicks the search button, the same path a user takes. It returns at
     * once, without waiting for results, so callers poll afterwards.
     */
    private static void search(SearchActivity activity, String query) {
        ((EditText) activity.findViewById(R.id.search_title_et)).setText(query);
        activity.findViewById(R.id.search_ll).performClick();
    }

    @Test
    public void suggestsSearchesAndKeepsHistory() throws Exception {
        SearchActivity activity = open();
        TextView hotApp = (TextView) activity.findViewById(R.id.hot_app_tv1);
        waitFor("hot words", () -> hotApp.isShown() && hotApp.getText().length() > 0);

        ((EditText) activity.findViewById(R.id.search_title_et)).setText("ca");
        ListView suggestions = (ListView) activity.findViewById(R.id.search_suggest_lv);
        // Suggestions load after the text changes, so the adapter is polled until it has at least
        // one row.
        waitFor("suggestions", () -> suggestions.getAdapter().getCount() > 0);
        // the server's best app for "ca" first, then its keywords
        assertTrue(suggestions.getAdapter().getItem(0) instanceof AppBean);
        List<Object> words = new ArrayList<Object>();
        // Starts at index 1 because index 0 is the app row asserted just above. The remaining rows
        // are keyword entries.
        for (int i = 1; i < suggestions.getAdapter().getCount(); i++) {
            words.add(suggestions.getAdapter().getItem(i));
        }
        assertTrue(words.toString(), words.contains("Calculator Plus"));

        search(activity, "calc");
        ListView all = list(activity.fragments.get(0));
        ListView appTab = list(activity.fragments.get(1));
        waitFor("results", () -> apps(all).contains("Calculator Plus") && apps(appTab).contains("Calculator Plus"));
        assertTrue(activity.findViewById(R.id.pager).isShown());

        // Back from the result pager returns to the search guide with the query cleared. The last
        // query has already been added to history.
        activity.onBackPressed();
        assertTrue(activity.findViewById(R.id.search_content_rl).isShown());
        assertEquals(View.GONE, suggestions.getVisibility()); // the cleared text shows the guide, not the old suggestions
        assertEquals("calc", ((TextView) activity.findViewById(R.id.hot_history_1)).getText().toString());
        activity.findViewById(R.id.clear_history_tv).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.history_ll).getVisibility());
        // Clearing history writes an empty JSON array under that key instead of removing it. The
        // stored value is therefore "[]" and not the null default.
        assertEquals("[]", SharedPrefs.getString(app, "SETTING_PRE", "setting_serach_key_array", null));
    }

    /** A search started while the last one is still loading shows its own results on every page. */
    @Test
    public void aSearchStartedWhileTheLastIsLoadingShowsItsOwnResults() throws Exception {
        SearchActivity activity = open();
        // The second search is sent without waiting, so the first can still be loading. The later
        // query must win on the combined and app pages, and the game and music pages must also
        // request it.
        search(activity, "one");
        search(activity, "calc");
        ListView all = list(activity.fragments.get(0));
        ListView appTab = list(activity.fragments.get(1));
        waitFor("results for calc", () -> apps(all).contains("Calculator Plus") && apps(appTab).contains("Calculator Plus"));
        waitFor("the game and music pages ask for calc", () -> askedFor("game", "calc") && askedFor("music", "calc"));
    }

    /**
     * Scans every request the stub received on the search endpoint and matches the t (page type)
     * and q (query) parameters. A single match is enough, so earlier requests for other queries do
     * not make it false.
     */
    private boolean askedFor(String type, String query) {
        for (Map<String, String> request : server.received("/api/search.htm")) {
            if (type.equals(request.get("t")) && query.equals(request.get("q"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aSingersNameSuggestsTheSingerAndASongAndFindsThemOnTheMusicPage() throws Exception {
        SearchActivity activity = open();
        ((EditText) activity.findViewById(R.id.search_title_et)).setText("Ana Luz");
        ListView suggestions = (ListView) activity.findViewById(R.id.search_suggest_lv);
        waitFor("suggestions", () -> suggestions.getAdapter().getCount() > 0);
        assertEquals("Ana Luz", ((MusicBean) suggestions.getAdapter().getItem(0)).getSingerName());
        assertEquals("Ana Luz", ((MusicSinger) suggestions.getAdapter().getItem(1)).getName());

        // the music page lists the singer, then the singer's three songs
        search(activity, "Ana Luz");
        ListView music = list(activity.fragments.get(3));
        // Polls until row 0 is a MusicSinger, which marks that the music page holds the singer's
        // results. Rows 1 to 3 are then expected to be that singer's songs.
        waitFor("music results", () -> music.getAdapter().getItem(0) instanceof MusicSinger);
        assertEquals("Ana Luz", ((MusicSinger) music.getAdapter().getItem(0)).getName());
        for (int i = 1; i <= 3; i++) {
            assertEquals("Ana Luz", ((MusicBean) music.getAdapter().getItem(i)).getSingerName());
        }
    }

    @Test
    public void historyShowsTheFourLatestQueriesAndNoMatchShowsTheEmptyView() throws Exception {
        SearchActivity activity = open();
        View noData = activity.fragments.get(1).getView().findViewById(R.id.no_data_view);
        // None of these queries matches, so the app page's empty view is expected each time. Five
        // searches are made so that one of them drops out of the four history slots.
        for (String q : new String[]{"one", "two", "three", "four", "five"}) {
            search(activity, q);
            waitFor("empty view for " + q, () -> noData.isShown());
        }

        activity.onBackPressed();
        int[] slots = {R.id.hot_history_1, R.id.hot_history_2, R.id.hot_history_3, R.id.hot_history_4};
        // History is newest first and keeps four entries. Of the five queries, "one", the oldest,
        // is no longer shown.
        String[] latest = {"five", "four", "three", "two"};
        for (int i = 0; i < 4; i++) {
            assertEquals(latest[i], ((TextView) activity.findViewById(slots[i])).getText().toString());
        }
    }
}
