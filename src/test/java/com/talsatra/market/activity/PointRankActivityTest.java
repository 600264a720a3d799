/*
 * Checks the point leaderboard screen against the stub market server that MarketServerRule
 * provides. Each test starts PointRankActivity, polls until the list adapter holds rows from the
 * server, and then inspects the RankBean items. The first test expects the device user's own row,
 * flagged isTop, ahead of the ranked users. The second expects no own row and no userId parameter
 * in the request sent to the rank endpoint.
 */
package com.talsatra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.RankBean;
import com.talsatra.market.bean.UserInfoBean;
import com.talsatra.market.lite.R;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MarketApplication.class)
public class PointRankActivityTest {
    /**
     * A new field value is created for each test. Its received() record is what the second test
     * reads to see which parameters reached the server.
     */
    @Rule
    public MarketServerRule server = new MarketServerRule();

    /** The leaderboard lists the server's users by balance, the user's own row first. */
    @Test
    public void leaderboardShowsOwnRankFirstThenUsersByBalance() throws Exception {
        UserInfoBean me = MarketServerRule.deviceUser();
        PointRankActivity activity = Robolectric.buildActivity(PointRankActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.app_listview);
        // The adapter is only filled once the server answers, so the test polls. It waits for more
        // than one row: the own row plus at least one ranked user.
        MarketServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        ListAdapter rows = list.getAdapter();
        // Row 0 is the own-rank row. Its userId must match the device user created by the rule.
        RankBean first = (RankBean) rows.getItem(0);
        assertTrue(first.isTop);
        assertEquals(me.userId, first.userId);
        assertEquals("Mia", ((RankBean) rows.getItem(1)).userName);
        // Ranked users start at index 1 and run from highest to lowest balance. Comparing the
        // first two ranked rows checks that order.
        assertTrue(((RankBean) rows.getItem(1)).balance >= ((RankBean) rows.getItem(2)).balance);
    }

    /** Before any user exists the leaderboard still opens, without an own-rank row. */
    @Test
    public void leaderboardWithoutUserHasNoOwnRow() throws Exception {
        PointRankActivity activity = Robolectric.buildActivity(PointRankActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.app_listview);
        MarketServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                // With no user there is no own row. One row is therefore enough, and the ranked
                // list starts at index 0.
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        assertEquals("Mia", ((RankBean) list.getAdapter().getItem(0)).userName);
        // Without a user, the rank request carries no userId parameter, so the recorded parameter
        // map returns null for it.
        assertEquals(null, server.received("/rank/top.htm").get(0).get("userId"));
    }
}
