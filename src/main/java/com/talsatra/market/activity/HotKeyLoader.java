/*
 * Runnable that fills the search screen's hot-word rows from cached JSON files, one pass per
 * category: 0 is app, 1 is game, 2 is music. A category is read only while its first text view is
 * still empty, so rows that already show words are not replaced. Each parsed words list is posted
 * to resultHandler with the what codes that HotKeyListener also uses.
 */
package com.talsatra.market.activity;

import android.os.Message;
import android.text.TextUtils;

import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.util.TraceUtil;

import java.util.List;

import org.json.JSONObject;

final class HotKeyLoader implements Runnable {
    final SearchActivity activity;

    HotKeyLoader(SearchActivity act) {
        this.activity = act;
    }

    @Override
    public final void run() {
        try {
            int i = 0;
            while (i < 3) {
                String jsonStr = null;
                if (i == 0 && TextUtils.isEmpty(this.activity.hotAppTv1.getText())) {
                    jsonStr = CommonUtils.readTextFile(StoragePaths.jsonCacheDir + "app_search_hot_key.json");
                } else if (i == 1 && TextUtils.isEmpty(this.activity.hotGameTv1.getText())) {
                    jsonStr = CommonUtils.readTextFile(StoragePaths.jsonCacheDir + "game_search_hot_key.json");
                } else if (i == 2 && TextUtils.isEmpty(this.activity.hotMusicTv1.getText())) {
                    jsonStr = CommonUtils.readTextFile(StoragePaths.jsonCacheDir + "music_search_hot_key.json");
                }
                // A missing or empty file leaves jsonStr empty, and that category is skipped.
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObj = new JSONObject(jsonStr).getJSONObject("data");
                    if (jsonObj.has("words")) {
                        List<String> hotKeys0 = CommonUtils.jsonArrayToList(jsonObj.getJSONArray("words"));
                        // Example: i = 0 gives 2, 1 gives 3 and 2 gives 4, matching the cases in
                        // SearchMessageHandler.
                        int msgType = i == 0 ? 2 : i == 1 ? 3 : 4;
                        Message msg = this.activity.resultHandler.obtainMessage(msgType);
                        msg.obj = hotKeys0;
                        this.activity.resultHandler.sendMessage(msg);
                    }
                }
                i++;
            }
        } catch (Exception e) {
            // One unreadable file throws out of the whole loop, so the categories after it are not
            // loaded in this run.
            TraceUtil.logFallback();
        }
    }
}
