/*
 * Receives a batch's bitmaps once every requested URL has reported back.
 */
package com.talsatra.market.util;

import android.graphics.Bitmap;

import java.util.List;

public interface BitmapListCallback {
    void onBitmapsLoaded(List<Bitmap> list);
}
