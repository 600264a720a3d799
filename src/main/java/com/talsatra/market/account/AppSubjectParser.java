/*
 * Parses a subject resource response into an AppSubject tagged with the requesting push id. A
 * returnCode other than 100 or a JSON error yields null, which SubjectHandlerCallback does not
 * forward.
 */
package com.talsatra.market.account;

import android.content.Context;

import com.talsatra.market.bean.AppSubject;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.TraceUtil;

import org.json.JSONObject;

final class AppSubjectParser implements ResponseTransformer {

    final Context context;
    final int pushId;

    AppSubjectParser(final Context context, final int pushId) {
        this.context = context;
        this.pushId = pushId;
    }

    @Override
    public final Object parse(final String content) {
        AppSubject appSubject = null;
        try {
            final JSONObject object = new JSONObject(content);
            final int returnCode = object.optInt("returnCode");
            if (100 == returnCode) {
                // The whole top-level object, not a sub-field, is handed to the AppSubject
                // constructor.
                appSubject = new AppSubject(context, object);
                appSubject.pushId = pushId;
            }
        } catch (final Exception e) {
            TraceUtil.logFallback();
        }
        return appSubject;
    }
}
