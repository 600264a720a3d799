/*
 * Converts a point-sync reply into a PurchaseResult after printing it to standard output.
 * Unparsable text yields null.
 */
package com.talsatra.market.account;

import com.talsatra.market.bean.PurchaseResult;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.TraceUtil;

import org.json.JSONObject;

final class PointSyncResponseParser implements ResponseTransformer {

    final UserSession owner;

    PointSyncResponseParser(UserSession userSession) {
        this.owner = userSession;
    }

    @Override
    public final Object parse(String response) {
        // The raw reply is printed before parsing, so it shows up in the output even when parsing
        // then fails.
        System.out.println("jdoe point sync=" + response);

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
