/*
 * Parses a check-in reply string into a PurchaseResult. It returns null when the text is not a
 * JSON object or the PurchaseResult constructor throws.
 */
package com.talsatra.market.account;

import com.talsatra.market.bean.PurchaseResult;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.TraceUtil;

import org.json.JSONObject;

final class CheckinResponseParser implements ResponseTransformer {

    final UserSession owner;

    CheckinResponseParser(UserSession userSession) {
        this.owner = userSession;
    }

    @Override
    public final Object parse(String response) {
        PurchaseResult result = null;
        try {
            JSONObject json = new JSONObject(response);
            result = new PurchaseResult(json);
        } catch (Exception e) {
            result = null;
            TraceUtil.printError(e);
        }

        return result;
    }
}
