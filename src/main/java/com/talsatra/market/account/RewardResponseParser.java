/*
 * Parses a reward reply into a PurchaseResult after echoing the raw text to standard output. It
 * returns null on any JSON or construction error.
 */
package com.talsatra.market.account;

import com.talsatra.market.bean.PurchaseResult;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.TraceUtil;

import org.json.JSONObject;

final class RewardResponseParser implements ResponseTransformer {

    final UserSession owner;

    RewardResponseParser(UserSession userSession) {
        this.owner = userSession;
    }

    @Override
    public final Object parse(String response) {
        // Printed before the try block, so every reply is echoed, including ones that fail to
        // parse.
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
