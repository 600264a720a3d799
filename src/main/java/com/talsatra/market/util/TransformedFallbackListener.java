package com.talsatra.market.util;

import android.graphics.Bitmap;

// Handles the retry; a second failure records null so the callback still fires.
final class TransformedFallbackListener implements com.bumptech.glide.g.h {
    final TransformedBitmapListener parent;

    TransformedFallbackListener(TransformedBitmapListener transformedBitmapListener) {
        this.parent = transformedBitmapListener;
    }

    @Override
    public final boolean a(Object resource) {
        Bitmap bitmap = (Bitmap) resource;
        this.parent.bitmaps.add(bitmap);
        if (this.parent.bitmaps.size() == this.parent.urls.size()) {
            this.parent.callback.onBitmapsLoaded(this.parent.bitmaps);
        }
        return false;
    }

    @Override
    public final boolean a() {
        // Recording null on the second failure lets the shared count reach the URL count, so the
        // callback still fires.
        this.parent.bitmaps.add(null);
        if (this.parent.bitmaps.size() == this.parent.urls.size()) {
            this.parent.callback.onBitmapsLoaded(this.parent.bitmaps);
        }
        return false;
    }
}
