package com.bumptech.glide.load.resource.gifbitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.x;
import com.bumptech.glide.load.resource.c.b;

/**
 * Holds exactly one of a bitmap resource or a gif resource. The constructor rejects both-set and
 * both-null, so every other method may assume exactly one field is non-null.
 */
public class GifBitmapWrapper
{
    private final x<Bitmap> bitmapResource;
    private final x<b> gifResource;

    /**
     * 构造函数.
     */
    public GifBitmapWrapper(x<Bitmap> bitmapResource, x<b> gifResource)
    {
        // Checking both-set and then both-null leaves only the one-non-null case to reach the
        // assignments.
        if (bitmapResource != null && gifResource != null)
        {
            throw new IllegalArgumentException("Can only contain either a bitmap resource or a gif resource, not both");
        }
        if (bitmapResource == null && gifResource == null)
        {
            throw new IllegalArgumentException("Must contain either a bitmap resource or a gif resource");
        }
        this.bitmapResource = bitmapResource;
        this.gifResource = gifResource;
    }

    /**
     * Returns the size of the wrapped resource.
     */
    public final int getSize()
    {
        // The constructor guarantees one field is set, so the else branch never dereferences null.
        if (this.bitmapResource != null)
        {
            return this.bitmapResource.c();
        }
        else
        {
            return this.gifResource.c();
        }
    }

    /**
     * 普通图片类型.
     */
    public final x<Bitmap> getBitmapResource()
    {
        // Null whenever this wrapper holds a gif.
        return this.bitmapResource;
    }

    /**
     * GIF图片类型: gif.
     */
    public final x<b> getGifResource()
    {
        // Null whenever this wrapper holds a bitmap.
        return this.gifResource;
    }
}
