/*
 * Extracts returnCode from a reply as a String. A missing key gives an empty string through
 * optString, while JSON that cannot be parsed gives null after the stack trace is printed.
 */
package com.talsatra.market.activity;

import org.json.JSONException;
import org.json.JSONObject;

final class VolunteerCodeParser implements com.talsatra.market.j.cache.ResponseTransformer {
    final VolunteerActivity activity;

    VolunteerCodeParser(VolunteerActivity act) {
        this.activity = act;
    }

    @Override
    public final Object parse(String jsonStr) {
        String code = null;
        try {
            code = new JSONObject(jsonStr).optString("returnCode");
            return code;
        } catch (JSONException e) {
            e.printStackTrace();
            return code;
        }
    }
}
