/*
 * Parses a hot-word reply for one category into a List of words. As a side effect it writes the
 * raw reply to that category's cache file, which HotKeyLoader reads later. The file is written
 * only when data holds words and the keyword is app, game or music; any other keyword still gets
 * the list but writes no file.
 */
package com.talsatra.market.activity;

import android.text.TextUtils;

import com.talsatra.market.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class HotKeyParser implements com.talsatra.market.j.cache.ResponseTransformer {
    final SearchActivity activity;
    final String keyWord;

    HotKeyParser(SearchActivity act, String keyword) {
        this.activity = act;
        this.keyWord = keyword;
    }

    @Override
    public final Object parse(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr).getJSONObject("data");
            if (jsonObj.has("words")) {
                if (TextUtils.equals("app", this.keyWord)) {
                    CommonUtils.writeTextFile(jsonStr, "app_search_hot_key.json");
                } else if (TextUtils.equals("game", this.keyWord)) {
                    CommonUtils.writeTextFile(jsonStr, "game_search_hot_key.json");
                } else if (TextUtils.equals("music", this.keyWord)) {
                    CommonUtils.writeTextFile(jsonStr, "music_search_hot_key.json");
                }
                return CommonUtils.jsonArrayToList(jsonObj.getJSONArray("words"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Bad JSON, a missing data object or a missing words key all give null.
        return null;
    }
}
