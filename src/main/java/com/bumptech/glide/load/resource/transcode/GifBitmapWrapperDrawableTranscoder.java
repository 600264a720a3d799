package com.bumptech.glide.load.resource.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.x;
import com.bumptech.glide.load.resource.bitmap.m;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

/**
 * A bitmap passes through bitmapTranscoder. A gif resource is returned unchanged.
 */
public final class GifBitmapWrapperDrawableTranscoder
        implements c<GifBitmapWrapper, com.bumptech.glide.load.resource.a.b>
{

    private final c<Bitmap, m> bitmapTranscoder;

    public GifBitmapWrapperDrawableTranscoder(c<Bitmap, m> bitmapTranscoder)
    {
        this.bitmapTranscoder = bitmapTranscoder;
    }

    @Override
    public final x<com.bumptech.glide.load.resource.a.b> a(x<GifBitmapWrapper> resource)
    {
        GifBitmapWrapper wrapper = resource.b();
        x<Bitmap> bitmapResource = wrapper.getBitmapResource();
        if (bitmapResource != null)
        {
            // The cast goes through raw x because the generic types differ. It is unchecked and
            // does no runtime conversion.
            return (x<com.bumptech.glide.load.resource.a.b>) (x) this.bitmapTranscoder.a(bitmapResource);
        }
        else
        {
            return (x<com.bumptech.glide.load.resource.a.b>) (x) wrapper.getGifResource();
        }
    }

    @Override
    public final String a()
    {
        // A fixed string that does not change with bitmapTranscoder.
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
