/*
 * Posts the notice list from a push pull to the given Handler as a message with what 5 and the
 * list as obj. Null results and failures post nothing.
 */
package com.talsatra.market.account;

import android.os.Handler;
import android.os.Message;

import com.talsatra.market.net.api.ApiCallback;

final class PushHandlerCallback implements ApiCallback {

    final Handler handler;

    PushHandlerCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Object object) {
        if (object == null) {
            return;
        }
        Message msg = handler.obtainMessage(5, object);
        handler.sendMessage(msg);
    }

    @Override
    public final void onFailure() {
    }
}
