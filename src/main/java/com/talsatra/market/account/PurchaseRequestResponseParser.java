/*
 * Turns a purchase reply into a PurchaseResult, printing the raw text first. Any JSON or
 * construction error is logged and the method returns null.
 */
package com.talsatra.market.account;

import com.talsatra.market.bean.PurchaseResult;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.TraceUtil;

import org.json.JSONObject;

final class PurchaseRequestResponseParser implements ResponseTransformer {

    final UserSession owner;

    PurchaseRequestResponseParser(UserSession userSession) {
        this.owner = userSession;
    }

    @Override
    public final Object parse(String response) {
        // Printing happens before the try block, so even unparsable replies appear in the output.
        System.out.println("jdoe purchase response=" + response);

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
