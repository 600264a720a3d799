/*
 * Checks, against the MarketServerRule catalog, that the App and Game tabs of the main screen each
 * fill a CustomeListView through an AppFeatureAdapter. In each adapter, item 0 is the category row
 * and the later items are AppBeans, some of them flagged as ads. featuredLists polls the view tree
 * until both lists hold apps, then orders them apps first so the test can index them. The test
 * then checks which category entries each row shows and which activity, with which position extra,
 * each entry starts.
 */
package com.talsatra.market.fragment;

import static com.talsatra.market.fragment.Screens.adapter;
import static com.talsatra.market.fragment.Screens.all;
import static com.talsatra.market.fragment.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.activity.AppFragmentActivity;
import com.talsatra.market.activity.GameFragmentActivity;
import com.talsatra.market.activity.MainActivity;
import com.talsatra.market.adapter.AppFeatureAdapter;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.view.CustomeListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The App and Game tabs (FeaturedListFragment, GameFeatureFragment in MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class FeaturedListFragmentTest {

    /**
     * Each test gets the rule's server, whose catalog supplies the app names and ad flags asserted
     * below.
     */
    @Rule
    public MarketServerRule server = new MarketServerRule();

    /** Both featured lists once loaded: [apps, games]. */
    private static List<CustomeListView> featuredLists(final MainActivity main) throws Exception {
        // The list is refilled inside the await condition on every poll, so it is cleared first;
        // otherwise lists found on two polls would pile up and the size could pass 2 without ever
        // equalling it.
        final List<CustomeListView> lists = new ArrayList<CustomeListView>();
        await(() -> {
            lists.clear();
            for (CustomeListView l : all(main.getWindow().getDecorView(), CustomeListView.class)) {
                // A count above 1 means the adapter holds apps besides the category row, so a list
                // that is not yet loaded is skipped.
                if (adapter(l) instanceof AppFeatureAdapter && adapter(l).getCount() > 1) {
                    lists.add(l);
                }
            }
            return lists.size() == 2;
        });
        // The two lists arrive in view-tree order. When the first app of the first list has mtcode
        // 2, that list is moved to the end, so the result is always [apps, games].
        if (((AppBean) adapter(lists.get(0)).getItem(1)).getMtcode() == 2) {
            lists.add(lists.remove(0));
        }
        return lists;
    }

    /**
     * Only valid for positions from 1 on, because position 0 holds the category row's Integer, not
     * an AppBean.
     */
    private static AppBean app(ListAdapter a, int position) {
        return (AppBean) a.getItem(position);
    }

    @Test
    public void appAndGameTabsListFeaturedAppsUnderTheCategoryRowWithTheServerAds() throws Exception {
        MainActivity main = Screens.startMain();
        List<CustomeListView> lists = featuredLists(main);
        ListAdapter apps = adapter(lists.get(0));
        ListAdapter games = adapter(lists.get(1));

        // App tab: category row, then the featured apps with the server's ad app at its slot (2)
        assertEquals(Integer.valueOf(1), apps.getItem(0));
        // Position 1 is the first featured app, since position 0 is the category row.
        assertEquals("Chat Wave", app(apps, 1).getName());
        assertEquals("Photo Frame", app(apps, 3).getName());
        assertEquals(1, app(apps, 3).getIsAd());
        // Game tab: the same, with the game ad app at slot 1
        assertEquals("Tank Arena", app(games, 2).getName());
        assertEquals(1, app(games, 2).getIsAd());

        // the category row: game mode shows videos; the adult and cracked-game entries stay hidden
        View appRow = apps.getView(0, null, lists.get(0));
        // Rows are built with a null convertView, so each call inflates a fresh category row for
        // that adapter's mode.
        assertEquals(View.GONE, appRow.findViewById(R.id.sex_ll).getVisibility());
        assertEquals(View.GONE, appRow.findViewById(R.id.video_ll).getVisibility());
        View gameRow = games.getView(0, null, lists.get(1));
        assertEquals(View.VISIBLE, gameRow.findViewById(R.id.video_ll).getVisibility());
        assertEquals(View.GONE, gameRow.findViewById(R.id.cracked_game_ll).getVisibility());
        assertEquals(View.GONE, gameRow.findViewById(R.id.sex_ll).getVisibility());

        // Clicks go straight to the row's child views, and the shadow activity records the started
        // Intent so its component and extras can be read back.
        appRow.findViewById(R.id.category_ll).performClick();
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(AppFragmentActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(0, browse.getIntExtra("intent_position", -1));
        // The game row's top entry opens the game browser at position 1, while the app row's
        // category entry opened position 0.
        gameRow.findViewById(R.id.top_ll).performClick();
        browse = shadowOf(main).getNextStartedActivity();
        assertEquals(GameFragmentActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(1, browse.getIntExtra("intent_position", -1));
    }
}
