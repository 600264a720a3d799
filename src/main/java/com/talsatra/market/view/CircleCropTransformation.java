/*
 * Crops a bitmap to a centered square and paints it as an anti-aliased circle, as a Glide bitmap
 * transformation. transform cuts the largest centered square from the source and draws it through
 * a clamped shader into a square bitmap, reusing one from Glide's pool when the pool has one.
 * getId returns the class name as the key that identifies this transformation.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public final class CircleCropTransformation extends BitmapTransformation
{
    public CircleCropTransformation(final Context context)
    {
        super(context);
    }

    @Override
    protected final Bitmap transform(final BitmapPool pool, final Bitmap source, final int outWidth, final int outHeight)
    {
    	if (source == null) return null;

        // The side is the shorter edge, so a 300x200 source gives size 200 and a crop starting at
        // (50, 0).
        final int size = Math.min(source.getWidth(), source.getHeight());
        final Bitmap squared = Bitmap.createBitmap(source, ((source.getWidth() - size) / 2), ((source.getHeight() - size) / 2), size, size);
        // The pool may return null, in which case a new ARGB_8888 bitmap of the same size is
        // allocated.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null)
        {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        final Canvas canvas = new Canvas(result);
        final Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // A circle centered at (size/2, size/2) with radius size/2 touches all four edges of the
        // square.
        final float radius = ((float) size) / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
           return result;
        
    }

    @Override
    public final String getId()
    {
        return this.getClass().getName();
    }
}
