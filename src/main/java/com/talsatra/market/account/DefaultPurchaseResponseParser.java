/*
 * Wraps a reply string in a PurchaseResult built from its JSON object. Text that fails to parse,
 * or a constructor that throws, produces null instead.
 */
package com.talsatra.market.account;

import com.talsatra.market.bean.PurchaseResult;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.TraceUtil;

import org.json.JSONObject;

final class DefaultPurchaseResponseParser implements ResponseTransformer {

    final UserSession owner;

    DefaultPurchaseResponseParser(UserSession userSession) {
        this.owner = userSession;
    }

    @Override
    public final Object parse(String response) {
        PurchaseResult result = null;
        try {
            JSONObject json = new JSONObject(response);
            result = new PurchaseResult(json);
        } catch (Exception e) {
            // Errors are logged and not rethrown, so the caller must treat null as failure.
            result = null;
            TraceUtil.printError(e);
        }

        return result;
    }
}
