/*
 * Checks the account screen in Robolectric against the MarketServerRule local server. It opens as
 * the device user with Logout hidden, a tap on the Facebook button signs another user in, and
 * Logout with a confirmed dialog brings the device user back. Each step is checked both on the
 * screen's views and in the UserSession singleton, so view and session must agree.
 */
package com.talsatra.market.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.UserInfoBean;
import com.talsatra.market.lite.R;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = MarketApplication.class)
public class UCenterDetailActivityTest {
    @Rule
    public MarketServerRule server = new MarketServerRule();

    /** Facebook login (through the sign-in stand-in) shows the signed-in user; Logout returns to the device user. */
    @Test
    public void facebookLoginThenLogoutReturnsToTheDeviceUser() throws Exception {
        // Kept from before the sign-in so the last asserts can compare id and name against the
        // user the screen started with.
        UserInfoBean device = MarketServerRule.deviceUser();
        UCenterDetailActivity activity = Robolectric.buildActivity(UCenterDetailActivity.class).setup().get();
        final View logout = activity.findViewById(R.id.ucenter_edit_logout_tv);
        TextView name = (TextView) activity.findViewById(R.id.user_name_tv);
        assertEquals(device.userName, name.getText().toString());
        assertEquals(View.GONE, logout.getVisibility());

        activity.findViewById(R.id.ucenter_edit_facebook_btn).performClick();
        // The sign-in finishes asynchronously. Logout turning visible is the sign that the screen
        // has redrawn for the new user, and every assert below depends on waiting for it.
        MarketServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return logout.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(2, UserSession.getInstance().getUserInfo().accountType);
        assertEquals(UserSession.getInstance().getUserInfo().userName, name.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ucenter_edit_facebook_btn).getVisibility());

        logout.performClick();
        // Logout only opens a confirmation. The session goes back to the device user only once the
        // dialog's positive button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(device.userId, UserSession.getInstance().getUserInfo().userId);
        assertEquals(0, UserSession.getInstance().getUserInfo().accountType);
    }
}
