/*
 * Turns a search-suggestion reply for one typed keyword into a SuggestWord. It returns null when
 * the code is not 100 or when the JSON fails to parse. Besides the word list it may attach a
 * matching app, a song and a list of singers. The app and song beans are also passed to
 * DownloadManager2.syncTask.
 */
package com.talsatra.market.activity;

import android.content.Context;
import android.text.TextUtils;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.MusicSinger;
import com.talsatra.market.bean.SuggestWord;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.account.InstalledAppScanner;
import com.talsatra.market.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

final class SuggestWordParser implements com.talsatra.market.j.cache.ResponseTransformer {
    final SearchActivity activity;
    final String keyWord;
    final Context context;

    SuggestWordParser(SearchActivity act, String keyword, Context ctx) {
        this.activity = act;
        this.keyWord = keyword;
        this.context = ctx;
    }

    @Override
    public final Object parse(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr).getJSONObject("data");
            if ("100".equals(jsonObj.optString("code"))) {
                SuggestWord suggestWord = new SuggestWord();
                // getJSONArray throws when words is missing, so a code-100 reply without words
                // still gives null.
                JSONArray wordsArray = jsonObj.getJSONArray("words");
                // The result keeps the keyword that was queried, so SearchMessageHandler can drop
                // a reply meant for an older query.
                suggestWord.keyWords = this.keyWord;
                suggestWord.keyList = CommonUtils.jsonArrayToList(wordsArray);
                if (jsonObj.has("app")) {
                    AppBean appBean = new AppBean(this.context, jsonObj.getJSONObject("app"));
                    // Only the three results -1, 1 and 0 are handled; any other value leaves
                    // appBean at its default.
                    int compareResult = CommonUtils.compareAppVersion(this.context, appBean.getApkid(), appBean.getVersCode());
                    if (-1 == compareResult) {
                        suggestWord.appBean = appBean;
                        DownloadManager2.getInstance(this.context).syncTask(suggestWord.appBean);
                    } else if (1 == compareResult) {
                        // For 1, the app is kept only if the cached md5 certificate for that
                        // package is empty or equals the reply's md5Cert. For example, a cache
                        // holding X and a reply holding Y leaves appBean unset.
                        String md5Cert = InstalledAppScanner.cache.get(appBean.getApkid());
                        if (TextUtils.isEmpty(md5Cert) || TextUtils.equals(appBean.getMd5Cert(), md5Cert)) {
                            suggestWord.appBean = appBean;
                            DownloadManager2.getInstance(this.context).syncTask(suggestWord.appBean);
                        }
                    } else if (compareResult == 0) {
                        // For 0, the app is left out of the suggestion.
                        suggestWord.appBean = null;
                    }
                }
                // A matching song and singers, listed between the app and the words.
                if (jsonObj.has("music")) {
                    suggestWord.musicBean = new MusicBean(this.context, jsonObj.getJSONObject("music"));
                    DownloadManager2.getInstance(this.context).syncTask(suggestWord.musicBean);
                }
                // singers is optional. When it is absent, singerList stays unset; otherwise each
                // element becomes a MusicSinger.
                JSONArray singersArray = jsonObj.optJSONArray("singers");
                if (singersArray != null) {
                    suggestWord.singerList = new ArrayList<MusicSinger>();
                    for (int i = 0; i < singersArray.length(); i++) {
                        suggestWord.singerList.add(new MusicSinger(this.context, singersArray.getJSONObject(i)));
                    }
                }
                return suggestWord;
            }
        } catch (JSONException e) {
            // Any JSONException, even one thrown after the SuggestWord was started, throws away
            // the partial result and ends in null.
            e.printStackTrace();
        }
        return null;
    }
}
