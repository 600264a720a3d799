/*
 * Turns a share-reward reply into a PurchaseResult, printing the raw text first. Any error while
 * parsing the JSON or building the result is logged, and null is returned.
 */
package com.talsatra.market.account;

import com.talsatra.market.bean.PurchaseResult;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.TraceUtil;

import org.json.JSONObject;

final class ShareRewardResponseParser implements ResponseTransformer {

    final UserSession owner;

    ShareRewardResponseParser(UserSession userSession) {
        this.owner = userSession;
    }

    @Override
    public final Object parse(String response) {
        // Echoed before the try block, so replies that fail to parse are printed too.
        System.out.println("jdoe reward response=" + response);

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
