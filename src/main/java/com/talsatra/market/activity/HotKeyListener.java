/*
 * Callback for a hot-search-word request for one category. A List result is posted to the handler
 * as a message whose what code names the category for SearchMessageHandler. Results that are not
 * lists, and failures, post nothing.
 */
package com.talsatra.market.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talsatra.market.net.api.ApiCallback;

import java.util.List;

final class HotKeyListener implements ApiCallback {
    final SearchActivity activity;
    final String keyWord;
    final Handler handler;

    HotKeyListener(SearchActivity act, String keyword, Handler handler) {
        this.activity = act;
        this.keyWord = keyword;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Object result) {
        if (result != null && (result instanceof List)) {
            int msgType;
            // Codes: app is 2, game is 3 and music is 4. Any other keyword also gets 4, so its
            // words are shown in the music row.
            if (TextUtils.equals("app", this.keyWord)) {
                msgType = 2;
            } else if (TextUtils.equals("game", this.keyWord)) {
                msgType = 3;
            } else if (TextUtils.equals("music", this.keyWord)) {
                msgType = 4;
            } else {
                msgType = 4;
            }
            Message msg = this.handler.obtainMessage(msgType);
            msg.obj = (List) result;
            this.handler.sendMessage(msg);
        }
    }

    @Override
    public final void onFailure() {
    }
}
