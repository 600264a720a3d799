/*
 * Parses the push pull response into a list of Notice objects holding id, noticeId and noticeType.
 * PushHandlerCallback forwards any non-null list, even an empty one.
 */
package com.talsatra.market.account;

import com.talsatra.market.bean.Notice;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class NoticeParser implements ResponseTransformer {

    @Override
    public final Object parse(final String content) {
        List<Notice> list = null;
        try {
            final JSONObject object = new JSONObject(content);
            final int returnCode = object.optInt("returnCode");
            // A returnCode other than 100 yields null. A missing "data" array also yields null,
            // because length() on null throws into the outer catch.
            if (100 != returnCode) {
                list = null;
                return list;
            }

            final JSONArray array = object.optJSONArray("data");
            final int length = array.length();
            list = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                try {
                    // A missing field falls back to 0 or an empty string. A non-object entry gives
                    // null here, so the next line throws and ends the loop. For example, a data
                    // array of three items whose second is a number returns one notice.
                    final JSONObject pushObj = array.optJSONObject(i);
                    final Notice push = new Notice();
                    push.id = pushObj.optInt("id");
                    push.noticeId = pushObj.optString("noticeId");
                    push.noticeType = pushObj.optInt("noticeType");
                    list.add(push);
                } catch (final Exception e) {
                    // 遇到第一条解析失败的数据即停止，返回已解析的部分
                    TraceUtil.logFallback();
                    break;
                }
            }
        } catch (final Exception e) {
            list = null;
            TraceUtil.logFallback();
        }
        return list;
    }
}
