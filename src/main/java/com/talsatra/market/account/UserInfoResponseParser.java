/*
 * Turns a user-info JSON reply into a UserInfoBean when its code is 100, and saves the raw reply
 * through SharedPrefs under the deviceUser key. Other codes and parse errors give null.
 */
package com.talsatra.market.account;

import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.UserInfoBean;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.TraceUtil;

import org.json.JSONObject;

final class UserInfoResponseParser implements ResponseTransformer {

    final UserSession owner;

    UserInfoResponseParser(UserSession userSession) {
        this.owner = userSession;
    }

    @Override
    public final Object parse(String response) {
        UserInfoBean userInfo = null;
        try {
            JSONObject json = new JSONObject(response);
            // A missing or non-numeric "code" reads as 0 through optInt, so the reply is treated
            // as a failure.
            if (100 == json.optInt("code")) {
                JSONObject resultJson = json.getJSONObject("result");
                userInfo = new UserInfoBean(resultJson);
                // Saving happens after the bean is built, so a save that throws is logged but the
                // bean is still returned.
                SharedPrefs.putString(MarketApplication.getInstance(), "SETTING_PRE",
                        AppSettings.deviceUser.key, response);
            } else {
                userInfo = null;
            }
        } catch (Exception e) {
            // A reply with code 100 but no "result" object throws here and returns null without
            // saving anything.
            TraceUtil.printError(e);
        }

        return userInfo;
    }
}
