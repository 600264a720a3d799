/*
 * Parses an app detail response into one AppBean tagged with the push id it was requested for. It
 * returns null when returnCode is not 100, when the "app" object is empty or missing, or when the
 * body is not valid JSON. NoticeHandlerCallback posts only non-null results.
 */
package com.talsatra.market.account;

import android.content.Context;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.TraceUtil;

import org.json.JSONObject;

final class AppBeanParser implements ResponseTransformer {

    final Context context;
    final int pushId;

    AppBeanParser(final Context context, final int pushId) {
        this.context = context;
        this.pushId = pushId;
    }

    @Override
    public final Object parse(final String content) {
        AppBean result = null;
        try {
            final JSONObject object = new JSONObject(content);
            final int returnCode = object.optInt("returnCode");
            if (100 == returnCode) {
                final JSONObject dataObj = object.optJSONObject("app");
                // A missing "app" key gives null here, and the resulting exception is caught
                // below, so the result stays null.
                if (dataObj.length() > 0) {
                    final AppBean bean = new AppBean(context, dataObj);
                    bean.pushId = pushId;
                    result = bean;
                }
            }
        } catch (final Exception e) {
            TraceUtil.logFallback();
        }

        return result;
    }
}
