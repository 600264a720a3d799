/*
 * Robolectric tests of UserSession against the MarketServerRule server. They cover the guest
 * device login and its restore after a simulated restart, the once-a-day check-in, and the points
 * check before a purchase. Each test first waits in deviceUser() until a logged-in guest exists.
 * server.received(path) then shows which requests actually reached the server.
 */
package com.talsatra.market.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.facebook.CallbackManager;
import com.talsatra.market.activity.GetMorePointActivity;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.UserInfoBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = MarketApplication.class)
public class UserSessionTest {
    /**
     * JUnit applies a rule only through a public field; before() runs ahead of each test method.
     */
    @Rule
    public MarketServerRule server = new MarketServerRule();

    /** First use logs the device in once; the next start restores that user without a new login. */
    @Test
    public void firstUseLogsTheDeviceInAndTheNextStartRestoresIt() throws Exception {
        UserInfoBean user = MarketServerRule.deviceUser();
        assertEquals(0, user.accountType);
        assertEquals(0, user.balance);
        assertTrue(user.userName.startsWith("Guest"));
        // The token must be stored under SETTING_PRE, which newProcess() leaves in place, so it
        // survives the simulated restart.
        assertTrue(SharedPrefs.getString(RuntimeEnvironment.getApplication(), "SETTING_PRE",
                AppSettings.deviceUser.key, "").contains(user.token));

        server.newProcess();
        // getInstance() now runs with its instance field nulled; the same userId, with still only
        // one /login/device.htm request, shows the user was restored without a second login.
        assertEquals(user.userId, UserSession.getInstance().getUserInfo().userId);
        assertEquals(1, server.received("/login/device.htm").size());
    }

    /** The daily check-in pays 50 points once; the second try the same day is refused. */
    @Test
    public void checkInPaysOncePerDay() throws Exception {
        MarketServerRule.deviceUser();
        final List<Integer> codes = new ArrayList<Integer>();
        PointCallback callback = new PointCallback() {
            public void onPointResult(int code) {
                codes.add(code);
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        UserSession.getInstance().signInDaily(app, callback);
        // Waiting for the list to grow keeps the calls in order, so the second check-in is sent
        // only after the first answer has arrived.
        awaitCount(codes, 1);
        UserSession.getInstance().signInDaily(app, callback);
        awaitCount(codes, 2);
        assertEquals(100, (int) codes.get(0));
        assertEquals(20301, (int) codes.get(1));
        // A balance of 50 after two calls shows that only the first call paid.
        assertEquals(50, UserSession.getInstance().getUserInfo().balance);
    }

    /** A points item dearer than the balance offers the points screen instead of a purchase. */
    @Test
    public void tooFewPointsLeadToThePointsScreen() throws Exception {
        MarketServerRule.deviceUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppBean app = new AppBean();
        // 300 points against a new guest's balance of 0, as the first test asserts, leads into the
        // too-few-points branch.
        app.setDeMerIntegral(300);
        UserSession.getInstance().checkAndPurchase(activity, CallbackManager.Factory.create(), app, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog must start GetMorePointActivity, and the zero count for
        // /trade/purchase.htm shows that no purchase request was sent.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(GetMorePointActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.received("/trade/purchase.htm").size());
    }

    /**
     * Waits until at least n items are present, so extra items cannot cause a timeout.
     */
    static void awaitCount(final List<?> list, final int n) throws Exception {
        MarketServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.size() >= n;
            }
        });
    }
}
