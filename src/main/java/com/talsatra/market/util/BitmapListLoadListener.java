/*
 * Handles the first Glide attempt for one URL of a BitmapLoader.loadBitmaps batch. Every listener
 * in a batch holds the same bitmaps and urls lists, so the result that makes bitmaps as long as
 * urls delivers the batch to the callback. A failed attempt starts one identical request whose
 * FallbackBitmapListener reaches these fields through its parent reference.
 */
package com.talsatra.market.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

// Collects loaded bitmaps; on failure the load is retried once.
final class BitmapListLoadListener implements RequestListener {
    final Context context;
    final String url;
    /**
     * Shared by all listeners of the batch and filled in completion order, not URL order.
     */
    final List bitmaps;
    final List urls;
    final BitmapListCallback callback;
    final int width;
    final int height;

    BitmapListLoadListener(Context context, String url, List bitmaps, List urls, BitmapListCallback callback, int width, int height) {
        this.context = context;
        this.url = url;
        this.bitmaps = bitmaps;
        this.urls = urls;
        this.callback = callback;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) resource;
        this.bitmaps.add(bitmap);
        // With three URLs, the third result recorded fires the callback.
        if (this.bitmaps.size() == this.urls.size()) {
            this.callback.onBitmapsLoaded(this.bitmaps);
        }
        return false;
    }

    @Override
    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // Nothing is added here; the retry's listener fills this URL's entry with a bitmap or
        // null.
        Glide.with(this.context).load(this.url).asBitmap().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).listener(new FallbackBitmapListener(this)).into(this.width, this.height);
        return false;
    }
}
