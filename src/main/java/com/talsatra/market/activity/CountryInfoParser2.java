/*
 * Turns the country-list reply into a CountryInfo, or returns null. Only a returnCode of 100
 * builds a result; any other code gives null, and so does a reply with no returnCode, because
 * optInt then returns 0.
 */
package com.talsatra.market.activity;

import com.talsatra.market.bean.CountryBean;
import com.talsatra.market.bean.CountryInfo;
import com.talsatra.market.util.TraceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class CountryInfoParser2 implements com.talsatra.market.j.cache.ResponseTransformer {
    final SettingActivity activity;

    CountryInfoParser2(SettingActivity act) {
        this.activity = act;
    }

    @Override
    public final Object parse(String jsonStr) {
        CountryInfo countryInfo = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            int code = jsonObj.optInt("returnCode");
            if (100 == code) {
                countryInfo = new CountryInfo();
                countryInfo.countryCode = jsonObj.optString("countryCode");
                countryInfo.countryName = jsonObj.optString("countryName");
                // If data is missing or is not an array, this throws after countryInfo was
                // created, so the method returns a CountryInfo that has its code and name but an
                // empty or partial list.
                JSONArray data = jsonObj.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    countryInfo.countryBeanList.add(new CountryBean(data.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            // Parse errors are only logged, so callers get null or a partial object and never an
            // exception.
            TraceUtil.logFallback();
        }
        return countryInfo;
    }
}
