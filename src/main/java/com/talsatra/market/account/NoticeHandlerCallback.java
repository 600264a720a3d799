/*
 * Posts a parsed app detail to the given Handler as a message with what 10 and the AppBean as obj.
 * A null result or a failure sends nothing, so the Handler never hears of errors.
 */
package com.talsatra.market.account;

import android.os.Handler;
import android.os.Message;

import com.talsatra.market.net.api.ApiCallback;

final class NoticeHandlerCallback implements ApiCallback {

    final Handler handler;

    NoticeHandlerCallback(final Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void onSuccess(final Object object) {
        if (object == null) {
            return;
        }
        Message msg = handler.obtainMessage(10, object);
        handler.sendMessage(msg);
    }

    @Override
    public final void onFailure() {
    }
}
