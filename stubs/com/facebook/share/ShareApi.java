// Stand-in for Facebook's ShareApi (com.facebook.share.ShareApi), which cannot be had here.
// Posting needs the "publish_actions" permission on the current token, as the callers expect;
// with it, the share is reported done (onSuccess with a local post id) on the main thread.
// Nothing leaves the device.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

import java.util.UUID;

public final class ShareApi {

    private final ShareContent content;
    private String message;

    public ShareApi(ShareContent content) {
        this.content = content;
    }

    /**
     * The message is kept but never sent; the SDK posts it with the content.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public boolean canShare() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return content != null && token != null && token.getPermissions().contains("publish_actions");
    }

    public void share(final FacebookCallback<String> callback) {
        final boolean allowed = canShare();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (allowed) {
                    callback.onSuccess("local-post-" + UUID.randomUUID());
                } else {
                    callback.onError(new FacebookException("publish_actions not granted"));
                }
            }
        });
    }
}
