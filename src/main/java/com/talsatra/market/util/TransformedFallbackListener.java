/*
 * Handles the retry of one URL started by TransformedBitmapListener, recording into that
 * listener's shared list and calling its callback. Success appends the transformed bitmap and
 * failure also appends an entry; either way the list size is checked against the URL count, so the
 * batch can still finish.
 */
package com.talsatra.market.util;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

// Handles the retry; a second failure records null so the callback still fires.
final class TransformedFallbackListener implements RequestListener {
    final TransformedBitmapListener parent;

    TransformedFallbackListener(TransformedBitmapListener transformedBitmapListener) {
        this.parent = transformedBitmapListener;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) resource;
        this.parent.bitmaps.add(bitmap);
        if (this.parent.bitmaps.size() == this.parent.urls.size()) {
            this.parent.callback.onBitmapsLoaded(this.parent.bitmaps);
        }
        return false;
    }

    @Override
    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // Receivers of the batch must therefore allow null elements.
        this.parent.bitmaps.add(null);
        if (this.parent.bitmaps.size() == this.parent.urls.size()) {
            this.parent.callback.onBitmapsLoaded(this.parent.bitmaps);
        }
        return false;
    }
}
