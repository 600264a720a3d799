/*
 * Drives the share screen through a Robolectric-built activity. A device user is set up through
 * MarketServerRule, and the launch intent carries a share type and a ShareLinkContent. A click on
 * the share text starts the flow, and the test polls the user session until the balance reaches
 * 100. It then checks that the server received exactly one share request and that the account type
 * became 2.
 */
package com.talsatra.market.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.talsatra.market.account.MarketServerRule;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.lite.R;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MarketApplication.class)
public class FacebookShareActivityTest {
    @Rule
    public MarketServerRule server = new MarketServerRule();

    /** Sharing the invite link signs in through the stand-in, posts it and earns the invite reward. */
    @Test
    public void sharedInviteEarnsTheInviteReward() throws Exception {
        MarketServerRule.deviceUser();
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(RuntimeEnvironment.getApplication().getString(R.string.app_name))
                .setContentUrl(Uri.parse("http://user.storefront.example/invite/click.htm?inviteCode=1")).build();
        // The share type and the link content travel as intent extras, the content as the
        // parcelable ShareLinkContent built just above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacebookShareActivity.class)
                .putExtra("intent_share_type", 1).putExtra("intent_share_content", content);
        FacebookShareActivity activity = Robolectric.buildActivity(FacebookShareActivity.class, intent).setup().get();

        activity.findViewById(R.id.facebook_share_tv).performClick();
        // The reward arrives after the server round trip, so the balance is waited on through the
        // callable rather than read right after the click.
        MarketServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return UserSession.getInstance().getUserInfo().balance == 100;
            }
        });
        // Only one share request is expected, so a repeated post would fail here even if the
        // balance were right.
        assertEquals(1, server.received("/invite/share.htm").size());
        assertEquals(2, UserSession.getInstance().getUserInfo().accountType);
    }
}
