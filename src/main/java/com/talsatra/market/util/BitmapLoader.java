/*
 * Starts one Glide bitmap request per URL, each decoded into a width by height target, and gathers
 * the results through a listener chain that retries each failed URL once. loadBitmaps applies
 * fitCenter while loadBitmapsWithBlur applies CircleCropTransformation; otherwise the two match.
 */
package com.talsatra.market.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.talsatra.market.view.CircleCropTransformation;

import java.util.ArrayList;
import java.util.List;

public final class BitmapLoader {
    public static void loadBitmaps(Context context, List<String> list, int width, int height, BitmapListCallback bitmapListCallback) {
        // An empty list starts no request, so the callback is never called.
        if (list.size() != 0) {
            // One list per call, shared by every listener so that its size counts finished URLs.
            List bitmaps = new ArrayList();
            for (String url : list) {
                Glide.with(context).load(url).asBitmap().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).listener(new BitmapListLoadListener(context, url, bitmaps, list, bitmapListCallback, width, height)).into(width, height);
            }
        }
    }

    public static void loadBitmapsWithBlur(Context context, List<String> list, int width, int height, BitmapListCallback bitmapListCallback) {
        if (list.size() != 0) {
            List bitmaps = new ArrayList();
            for (String url : list) {
                Glide.with(context).load(url).asBitmap().transform(new BitmapTransformation[]{new CircleCropTransformation(context)}).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new TransformedBitmapListener(context, url, bitmaps, list, bitmapListCallback, width, height)).into(width, height);
            }
        }
    }
}
