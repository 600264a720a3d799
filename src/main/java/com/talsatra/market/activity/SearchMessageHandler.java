/*
 * Applies search results to SearchActivity according to the message code. Code 1 carries a
 * SuggestWord, and codes 2 to 4 carry hot-word lists for app, game and music. Any other code is
 * ignored.
 */
package com.talsatra.market.activity;

import android.os.Message;
import android.text.TextUtils;

import com.talsatra.market.bean.SuggestWord;
import com.talsatra.market.interfaces.BaseHandler;

import java.util.List;

final class SearchMessageHandler extends BaseHandler {
    @Override
    public final void onHandleMessage(Message msg, Object activity) {
        SearchActivity activity1 = (SearchActivity) activity;
        switch (msg.what) {
            case 1:
                SuggestWord suggestWord = (SuggestWord) msg.obj;
                // Suggestions arrive asynchronously, so one whose keyWords no longer equals
                // currentQuery is dropped. For example, a reply for "ca" that arrives after the
                // query has become "cat" is never shown.
                if (TextUtils.equals(suggestWord.keyWords, activity1.currentQuery)) {
                    activity1.showSuggestions(suggestWord);
                    return;
                }
                return;
            case 2:
                SearchActivity.showHotWords(activity1, "app", (List) msg.obj);
                return;
            case 3:
                SearchActivity.showHotWords(activity1, "game", (List) msg.obj);
                return;
            case 4:
                SearchActivity.showHotWords(activity1, "music", (List) msg.obj);
                return;
            default:
                return;
        }
    }

    public SearchMessageHandler(SearchActivity act) {
        super(act);
    }
}
