/*
 * Pulls the download path out of a JSON reply. returnCode 100 yields the "dpath" string, which is
 * "" if the field is absent. Any other code, or text that is not a JSON object, yields null.
 */
package com.talsatra.market.util;

import com.talsatra.market.j.cache.ResponseTransformer;

import org.json.JSONException;
import org.json.JSONObject;

final class DownloadUrlParser implements ResponseTransformer {
    DownloadUrlParser(){
        
    }
    @Override
    public final Object parse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.optInt("returnCode") == 100){
                return jsonObject.optString("dpath");
            }
        } catch (JSONException e) {
            TraceUtil.logFallback();
        }
        return null;
    }
  }
