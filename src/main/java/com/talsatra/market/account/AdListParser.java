/*
 * Turns the ad list response into AppBean objects marked as ad slots and keeps those for which
 * CommonUtils.compareAppVersion returns -1. The kept apps go to DownloadManager2.syncTasks and are
 * appended to the owning AdListCache. A null return means the response was rejected or unreadable,
 * and then nothing is appended.
 */
package com.talsatra.market.account;

import android.content.Context;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdListParser implements ResponseTransformer {

    final AdListCache owner;
    private final Context context;

    AdListParser(AdListCache adListCache, Context context) {
        this.owner = adListCache;
        this.context = context;
    }

    @Override
    public final Object parse(final String content) {
        List<AppBean> list = null;
        try {
            final JSONObject object = new JSONObject(content);
            final int returnCode = object.optInt("returnCode");
            // Any returnCode other than 100, including a missing one read as 0, returns null
            // before adList is touched.
            if (100 != returnCode) {
                list = null;
                return list;
            }

            // A missing "data" array makes optJSONArray return null, so length() throws and the
            // outer catch returns null.
            final JSONArray array = object.optJSONArray("data");
            final int length = array.length();
            list = new ArrayList<>();
            // 任一条解析失败即停止，已解析的部分不再同步到下载任务
            try {
                for (int i = 0; i < length; i++) {
                    final JSONObject appObj = array.optJSONObject(i);
                    final AppBean app = new AppBean(context, appObj);
                    app.isAdPos = true;
                    if (-1 == CommonUtils.compareAppVersion(context, app.getApkid(), app.getVersCode())) {
                        list.add(app);
                    }
                }

                DownloadManager2.getInstance(context).syncTasks(list);
            } catch (final Exception e) {
                // The apps collected before the failure are still returned and appended to adList.
                // For example, if the third of five entries throws, only the qualifying apps from
                // the first two are kept.
                TraceUtil.logFallback();
            }
        } catch (final Exception e) {
            list = null;
            TraceUtil.logFallback();
        }
        if (list != null) {
            owner.adList.addAll(list);
        }
        return list;
    }
}
