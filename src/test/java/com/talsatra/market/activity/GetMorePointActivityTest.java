/*
 * Checks the points screen against MarketServerRule's catalog. After a device user is set up, the
 * activity is built and the balance label is read at once. offers() then walks the window's view
 * tree for the offers list, and the test waits until that list appears. The adapter's rows are
 * read: the check-in row, a share marker and an AppBean. After a last check-in day is stored, the
 * check-in row is rendered again to read its reward text.
 */
package com.talsatra.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MarketApplication.class)
public class GetMorePointActivityTest {
    @Rule
    public MarketServerRule server = new MarketServerRule();

    /** The points screen shows the balance and the offers (check-in, share, apps) while the ad stand-ins fill nothing. */
    @Test
    public void pointsScreenShowsBalanceAndOffersWithoutAds() throws Exception {
        MarketServerRule.deviceUser();
        final GetMorePointActivity activity = Robolectric.buildActivity(GetMorePointActivity.class).setup().get();
        assertEquals("0", ((TextView) activity.findViewById(R.id.balance_point_tv)).getText().toString());
        MarketServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return offers(activity.getWindow().getDecorView()) != null;
            }
        });
        // The search runs once more after the wait so the assertions use the adapter that
        // satisfied it.
        ListAdapter offers = offers(activity.getWindow().getDecorView());
        assertEquals("share", offers.getItem(1));
        assertTrue(offers.getItem(2) instanceof AppBean);

        // the last check-in was late last year: its day number is past today's, and check-in is open
        SharedPrefs.putInt(activity, "SETTING_PRE", AppSettings.dailyCheckinLast.key, CommonUtils.getDayOfYear() % 366 + 1);
        // Row 0 is rendered only after the preference is written, so its label is built from the
        // stored check-in day.
        View checkIn = offers.getView(0, null, null).findViewById(R.id.download_tv);
        assertEquals("+50 PTS", ((TextView) checkIn).getText().toString());
    }

    /** The offers list: the list whose first row is the daily check-in. */
    static ListAdapter offers(View view) {
        // A ListView counts only if its adapter has more than two rows and row 0 equals "daily
        // login". Any other list yields null, so the search goes on with the siblings.
        if (view instanceof ListView) {
            ListAdapter a = ((ListView) view).getAdapter();
            return a != null && a.getCount() > 2 && "daily login".equals(a.getItem(0)) ? a : null;
        }
        // This is a depth-first search over children in order, and the first match wins. Views
        // that are neither lists nor groups end in null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListAdapter a = offers(((ViewGroup) view).getChildAt(i));
                if (a != null) {
                    return a;
                }
            }
        }
        return null;
    }
}
