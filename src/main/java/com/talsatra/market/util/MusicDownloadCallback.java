/*
 * Handles the JSON reply for a music download. On returnCode 100 it stores "dpath" as the
 * MusicBean's download URL and dispatches the stored task when that URL is non-empty. It always
 * returns null, and a reply with another code or text that is not JSON leaves the bean untouched.
 */
package com.talsatra.market.util;

import android.content.Context;
import android.text.TextUtils;

import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.j.cache.ResponseTransformer;

import org.json.JSONException;
import org.json.JSONObject;

final class MusicDownloadCallback implements ResponseTransformer {
    final MusicBean musicBean;
    final Context context;
    final DownloadTask task;

    MusicDownloadCallback(MusicBean musicBean, Context context, DownloadTask downloadTask)
    {
      this.musicBean = musicBean;
      this.context = context;
      task = downloadTask;
    }

    @Override
    public final Object parse(String response) {
      try {
        JSONObject jsonObject = new JSONObject(response);
        if(jsonObject.optInt("returnCode") == 100){
            // A missing "dpath" is stored as "", which the check below treats as no URL.
            musicBean.setDownloadUrl(jsonObject.optString("dpath"));
            if (!TextUtils.isEmpty(musicBean.getDownloadUrl()))
                CommonUtils.dispatchDownload(context, task, null);
          }
      } catch (JSONException e) {
          e.printStackTrace();
      }
        return null;
    }
  }
