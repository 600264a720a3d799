/*
 * Turns a JSON reply into a UserInfoBean when its "code" is 100, and hands the raw reply text to
 * SharedPrefs under the facebookUser key. Other codes and parse errors give null.
 */
package com.talsatra.market.account;

import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.UserInfoBean;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.TraceUtil;

import org.json.JSONObject;

final class BindFacebookResponseParser implements ResponseTransformer {

    final UserSession owner;

    BindFacebookResponseParser(UserSession userSession) {
        this.owner = userSession;
    }

    @Override
    public final Object parse(String response) {
        System.out.println("jdoe bindfacebook responce=" + response);

        UserInfoBean userInfo = null;
        try {
            JSONObject json = new JSONObject(response);
            // optInt returns 0 when "code" is missing or not a number, so such replies count as
            // failures and yield null.
            if (100 == json.optInt("code")) {
                JSONObject resultJson = json.getJSONObject("result");
                userInfo = new UserInfoBean(resultJson);
                // The whole reply string is saved, not just "result". If this write throws, the
                // bean already built is still returned.
                SharedPrefs.putString(MarketApplication.getInstance(), "SETTING_PRE",
                        AppSettings.facebookUser.key, response);
            } else {
                userInfo = null;
            }
        } catch (Exception e) {
            // Any parse failure leaves userInfo null and is only logged. Examples are non-JSON
            // text, or a code-100 reply with no "result" object.
            TraceUtil.printError(e);
        }

        return userInfo;
    }
}
