/*
 * Parses the server's JSON reply for an app download. When returnCode is 100 it copies campaign,
 * tracking URL, order, price, protocol and download path into the AppBean and, if a path came
 * back, dispatches the stored download task. It always returns null; other codes or unparsable
 * text leave the bean unchanged.
 */
package com.talsatra.market.util;

import android.content.Context;
import android.text.TextUtils;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.j.cache.ResponseTransformer;

import org.json.JSONException;
import org.json.JSONObject;

final class AppDownloadCallback implements ResponseTransformer {
    final AppBean app;
    final Context context;
    final DownloadTask task;

    AppDownloadCallback(AppBean appBean, Context context, DownloadTask downloadTask)
    {
      app = appBean;
      this.context = context;
      task = downloadTask;
    }

    @Override
    public final Object parse(String response) {
      try {
        JSONObject jsonObject = new JSONObject(response);
        if(jsonObject.optInt("returnCode") == 100){
            app.setCampid(jsonObject.optString("campid"));
            app.setTgurl(jsonObject.optString("tgurl"));
            app.setOrderId(jsonObject.optString("orderId"));
            app.setPrice(jsonObject.optDouble("price"));
            app.setAdprotol(jsonObject.optInt("adprotol"));
            // optString gives "" for a missing "dpath", so the empty check below then skips the
            // dispatch.
            app.setDownloadUrl(jsonObject.optString("dpath"));
            if (!TextUtils.isEmpty(app.getDownloadUrl()))
                CommonUtils.dispatchDownload(context, task, null);
          }
      } catch (JSONException e) {
          e.printStackTrace();
      }
        return null;
    }
  }
