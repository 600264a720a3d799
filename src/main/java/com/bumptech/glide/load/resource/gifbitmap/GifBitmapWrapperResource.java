package com.bumptech.glide.load.resource.gifbitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.x;
import com.bumptech.glide.load.resource.c.b;

/**
 * Wraps a non-null GifBitmapWrapper. b() hands back the wrapper, and c() forwards to its
 * getSize().
 */
public final class GifBitmapWrapperResource
        implements x
{

    private final GifBitmapWrapper wrapper;

    @Override
    public final Object b()
    {
        return this.wrapper;
    }

    public GifBitmapWrapperResource(GifBitmapWrapper wrapper)
    {
        if (wrapper == null)
        {
            throw new NullPointerException("Data must not be null");
        }
        this.wrapper = wrapper;
    }

    @Override
    public final int c()
    {
        return this.wrapper.getSize();
    }

    /**
     * Calls d() on whichever inner resource is set. Both null checks are needed because one of the
     * two is always null.
     */
    @Override
    public final void d()
    {
        x<Bitmap> bitmapResource = this.wrapper.getBitmapResource();
        if (bitmapResource != null)
        {
            bitmapResource.d();
        }
        x<b> gifResource = this.wrapper.getGifResource();
        if (gifResource != null)
        {
            gifResource.d();
        }
    }
}
