/*
 * Builds a PurchaseResult from a reply's JSON object. When the text does not parse or the
 * constructor throws, it logs the error and returns null.
 */
package com.talsatra.market.account;

import com.talsatra.market.bean.PurchaseResult;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.TraceUtil;

import org.json.JSONObject;

final class PurchaseResponseParser implements ResponseTransformer {

    final UserSession owner;

    PurchaseResponseParser(UserSession userSession) {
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
