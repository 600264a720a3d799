package com.talsatra.market.util;

import android.graphics.Bitmap;

// Handles the retry; a second failure records null so the callback still fires.
final class FallbackBitmapListener implements com.bumptech.glide.g.h {
    final BitmapListLoadListener parent;

    FallbackBitmapListener(BitmapListLoadListener bitmapListLoadListener) {
        this.parent = bitmapListLoadListener;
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
        // A null entry lets the count reach the URL count, so the callback is not held back.
        // Callers must expect null items.
        this.parent.bitmaps.add(null);
        if (this.parent.bitmaps.size() == this.parent.urls.size()) {
            this.parent.callback.onBitmapsLoaded(this.parent.bitmaps);
        }
        return false;
    }
}
