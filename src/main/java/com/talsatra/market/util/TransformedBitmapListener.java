/*
 * Handles the first Glide attempt for one URL of a BitmapLoader.loadBitmapsWithBlur batch, where
 * images pass through CircleCropTransformation. All listeners of the batch share the bitmaps and
 * urls lists, so the result that brings bitmaps up to the URL count hands the whole list to the
 * callback. On failure it issues the same transformed request again with
 * TransformedFallbackListener, which reads these fields through its parent.
 */
package com.talsatra.market.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.talsatra.market.view.CircleCropTransformation;

import java.util.List;

// Collects transformed bitmaps; on failure the load is retried once.
final class TransformedBitmapListener implements RequestListener {
    final Context context;
    final String url;
    /**
     * Shared per batch and appended in completion order, so positions need not match urls.
     */
    final List bitmaps;
    final List urls;
    final BitmapListCallback callback;
    final int width;
    final int height;

    TransformedBitmapListener(Context context, String url, List bitmaps, List urls, BitmapListCallback callback, int width, int height) {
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
        if (this.bitmaps.size() == this.urls.size()) {
            this.callback.onBitmapsLoaded(this.bitmaps);
        }
        // Returning false lets Glide go on to deliver the bitmap to its target as usual.
        return false;
    }

    @Override
    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        Glide.with(this.context).load(this.url).asBitmap().transform(new BitmapTransformation[]{new CircleCropTransformation(this.context)}).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new TransformedFallbackListener(this)).into(this.width, this.height);
        return false;
    }
}
