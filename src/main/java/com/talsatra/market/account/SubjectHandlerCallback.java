/*
 * Posts a parsed AppSubject to the given Handler as a message with what 6 and the subject as obj.
 * Null results and failures post nothing.
 */
package com.talsatra.market.account;

import android.os.Handler;
import android.os.Message;

import com.talsatra.market.net.api.ApiCallback;

final class SubjectHandlerCallback implements ApiCallback {

    final Handler handler;

    SubjectHandlerCallback(final Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void onSuccess(final Object object) {
        if (object == null) {
            return;
        }
        Message msg = handler.obtainMessage(6, object);
        handler.sendMessage(msg);
    }

    @Override
    public final void onFailure() {
    }
}
