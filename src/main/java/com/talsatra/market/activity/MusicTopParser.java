/*
 * Turns the chart API's JSON text into a list of MusicTopBeans, one per entry of the data array,
 * each built with the activity as its context.
 */
package com.talsatra.market.activity;

import com.talsatra.market.bean.MusicTopBeans;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class MusicTopParser implements ResponseTransformer {

    final MusicFragmentActivity activity;

    MusicTopParser(MusicFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object parse(String content) {
        List<MusicTopBeans> list = null;
        try {
            JSONObject root = new JSONObject(content);
            int code = root.optInt("returnCode");
            // Any returnCode other than 100 gives null, including a missing code, which optInt
            // reads as 0.
            if (100 != code) {
                return null;
            }
            JSONArray array = root.optJSONArray("data");

            int size = array.length();
            list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                JSONObject ranking = array.optJSONObject(i);
                MusicTopBeans bean = new MusicTopBeans(activity, ranking);
                list.add(bean);
            }
        } catch (Exception e) {
            TraceUtil.logFallback();
        }
        return list;
    }
}
