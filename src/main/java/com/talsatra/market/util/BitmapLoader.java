package com.talsatra.market.util;

import android.content.Context;

import com.bumptech.glide.i_2;
import com.talsatra.market.view.CircleCropTransformation;

import java.util.ArrayList;
import java.util.List;

public final class BitmapLoader {
    /**
     * An empty list loads nothing and the callback never fires. Results are in completion order,
     * not list order, so entry i need not match list.get(i).
     */
    public static void loadBitmaps(Context context, List<String> list, int width, int height, BitmapListCallback bitmapListCallback) {
        if (list.size() != 0) {
            List bitmaps = new ArrayList();
            for (String url : list) {
                i_2.b(context).a(url).f().a().a(com.bumptech.glide.load.b.e.ALL).a(new BitmapListLoadListener(context, url, bitmaps, list, bitmapListCallback, width, height)).b(width, height);
            }
        }
    }

    /**
     * Same as loadBitmaps, but each image goes through CircleCropTransformation.
     */
    public static void loadBitmapsWithBlur(Context context, List<String> list, int width, int height, BitmapListCallback bitmapListCallback) {
        if (list.size() != 0) {
            List bitmaps = new ArrayList();
            for (String url : list) {
                i_2.b(context).a(url).f().a(new com.bumptech.glide.load.resource.bitmap.d[]{new CircleCropTransformation(context)}).a(com.bumptech.glide.load.b.e.ALL).a(new TransformedBitmapListener(context, url, bitmaps, list, bitmapListCallback, width, height)).b(width, height);
            }
        }
    }
}
