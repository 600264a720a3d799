/*
 * Forwards search suggestions to a Handler. A SuggestWord result is sent as message code 1 with
 * the word as obj, so it is handled on that handler's thread; other results and failures are
 * dropped.
 */
package com.talsatra.market.activity;

import android.os.Handler;
import android.os.Message;

import com.talsatra.market.bean.SuggestWord;
import com.talsatra.market.net.api.ApiCallback;

final class SuggestResponseCallback implements ApiCallback {

    final SearchActivity activity;
    final Handler handler;

    SuggestResponseCallback(SearchActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Object object) {
        if (object != null && object instanceof SuggestWord) {
            Message message = handler.obtainMessage(1);
            message.obj = object;
            handler.sendMessage(message);
        }
    }

    @Override
    public final void onFailure() {

    }
}
