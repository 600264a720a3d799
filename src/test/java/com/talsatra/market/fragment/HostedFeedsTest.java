/*
 * Opens the music tab of the main screen, waits until its HomeListAdapter2 feed has cards, and
 * checks that the feed was requested for module place 7. It then clicks the first "see all" view
 * found in the feed's rows and expects MusicFragmentActivity to start.
 */
package com.talsatra.market.fragment;

import static com.talsatra.market.fragment.Screens.adapter;
import static com.talsatra.market.fragment.Screens.await;
import static com.talsatra.market.fragment.Screens.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.activity.MainActivity;
import com.talsatra.market.activity.MusicFragmentActivity;
import com.talsatra.market.adapter.HomeListAdapter2;
import com.talsatra.market.lite.R;
import com.talsatra.market.view.CustomeListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The music feed, a tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HostedFeedsTest {

    /**
     * The rule's server answers the music tab's card request and records it, so the modulePlace
     * check can see it.
     */
    @Rule
    public MarketServerRule server = new MarketServerRule();

    @Test
    public void musicTabShowsTheFeedWhoseCardOpensTheMusicHub() throws Exception {
        final MainActivity main = Screens.startMain();
        ((LinearLayout) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(3).performClick();
        // Clicking the fourth tab moves the pager to page 3, the music feed's page.
        assertEquals(3, main.pager.getCurrentItem());
        // The list lookup can return null until the tab's fragment attaches its adapter, so both
        // the lookup and the emptiness check are polled.
        await(() -> list(main, HomeListAdapter2.class) != null && !adapter(list(main, HomeListAdapter2.class)).isEmpty());
        assertTrue(server.received("/common/cardList.htm").stream().anyMatch(r -> "7".equals(r.get("modulePlace"))));

        // Rows are inflated fresh with a null convertView. findViewById returns null for rows that
        // have no home_id_seeall view, so the loop moves on to the next position until one
        // matches.
        CustomeListView feed = list(main, HomeListAdapter2.class);
        View seeAll = null;
        for (int i = 0; seeAll == null; i++) {
            seeAll = adapter(feed).getView(i, null, feed).findViewById(R.id.home_id_seeall);
        }
        seeAll.performClick();
        assertEquals(MusicFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
