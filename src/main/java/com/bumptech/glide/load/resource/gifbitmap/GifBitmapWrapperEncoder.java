package com.bumptech.glide.load.resource.gifbitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.x;
import com.bumptech.glide.load.resource.c.b;

import java.io.OutputStream;

/**
 * Writes the bitmap resource when one is present, otherwise the gif resource. The result is
 * whatever the chosen encoder returns.
 */
public final class GifBitmapWrapperEncoder
        implements com.bumptech.glide.load.f
{
    private final com.bumptech.glide.load.f<Bitmap> bitmapEncoder;
    private final com.bumptech.glide.load.f<b> gifEncoder;
    private String cacheKey;

    @Override
    public final boolean a(Object obj, OutputStream os)
    {
        // Unchecked cast: obj must be an x holding a GifBitmapWrapper, or the later call fails
        // with ClassCastException.
        x<GifBitmapWrapper> wrapperResource = (x<GifBitmapWrapper>) obj;

        GifBitmapWrapper wrapper = wrapperResource.b();

        x<Bitmap> bitmapResource = wrapper.getBitmapResource();
        boolean success = false;
        if (bitmapResource != null)
        {
            success = this.bitmapEncoder.a(bitmapResource, os);
        }
        else
        {
            success = this.gifEncoder.a(wrapper.getGifResource(), os);
        }

        return success;
    }

    public GifBitmapWrapperEncoder(com.bumptech.glide.load.f<Bitmap> bitmapEncoder,
            com.bumptech.glide.load.f<b> gifEncoder)
    {
        this.bitmapEncoder = bitmapEncoder;
        this.gifEncoder = gifEncoder;
    }

    @Override
    public final String a()
    {
        // Built once. The bitmap encoder's id comes first here, the reverse of the decoder's
        // order.
        if (this.cacheKey == null)
        {
            this.cacheKey = this.bitmapEncoder.a() + this.gifEncoder.a();
        }
        return this.cacheKey;
    }
}
