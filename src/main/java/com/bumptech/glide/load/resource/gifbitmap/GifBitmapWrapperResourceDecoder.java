package com.bumptech.glide.load.resource.gifbitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.b.x;
import com.bumptech.glide.load.c.j;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.resource.bitmap.t;
import com.bumptech.glide.load.resource.c.b;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes j into a GifBitmapWrapper. A GIF-typed stream becomes a gif when gif decoding succeeds
 * and e() exceeds 1. Everything else goes to the bitmap decoder.
 */
public final class GifBitmapWrapperResourceDecoder
        implements com.bumptech.glide.load.e
{
    private static final e a = new e();
    private static final d b;
    private final com.bumptech.glide.load.b.a.e bitmapPool;
    private final com.bumptech.glide.load.e<j, Bitmap> bitmapDecoder;
    private final com.bumptech.glide.load.e<InputStream, b> gifDecoder;
    private final d g;
    private final e f;
    private String cacheKey;

    static
    {
        b = new d();
    }

    @Override
    public final x a(Object obj, int width, int height)
                    throws IOException
    {
        return decodeBitmapOrGif((j)obj, width, height);
    }

    public GifBitmapWrapperResourceDecoder(com.bumptech.glide.load.e<j, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.e<InputStream, b> gifDecoder,
            com.bumptech.glide.load.b.a.e bitmapPool)
    {
        // The public constructor supplies the static a and b instances for the last two
        // parameters.
        this(bitmapDecoder, gifDecoder, bitmapPool, a, b);
    }

    private GifBitmapWrapperResourceDecoder(com.bumptech.glide.load.e<j, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.e<InputStream, b> gifDecoder, com.bumptech.glide.load.b.a.e bitmapPool,
            e fallbackBitmapPool, d fallbackGifDecoder)
    {
        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
        this.f = fallbackBitmapPool;
        this.g = fallbackGifDecoder;
    }

    /**
     * 根据类型, 解码成 GifBitmapWrapper (Bitmap 或 GIF).
     *
     * 分两种情况:
     *
     * 1. Gif流, 先按Gif解码
     * 2. 非Gif流, 按Bitmap解码
     */
    private x<GifBitmapWrapper> decodeBitmapOrGif(j data, int goalWidth, int goalHeight)
            throws IOException
    {
        GifBitmapWrapperResource result = null;
        // The borrowed byte array must go back to the same pool. The finally block returns it even
        // when a decoder throws.
        com.bumptech.glide.i.a_2 pool = com.bumptech.glide.i.a_2.a();
        byte[] tempBytes = pool.b();
        try
        {
            GifBitmapWrapper wrapper;
            // With a non-null data.a(), the stream is sniffed for its image type first. Otherwise
            // the bitmap decoder gets data unchanged.
            if (data.a() != null)
            {
                wrapper = this.decodeStream(data, goalWidth, goalHeight, tempBytes);
            }
            else
            {
                wrapper = this.decodeBitmap(data, goalWidth, goalHeight);
            }
            // A null wrapper means neither decoder produced a result, and the caller gets null.
            if (wrapper != null)
            {
                result = new GifBitmapWrapperResource(wrapper);
            }
        }
        finally
        {
            pool.a(tempBytes);
        }
        return result;
    }

    private GifBitmapWrapper decodeStream(j source, int width,
            int height, byte[] bytes)
                    throws IOException
    {
        GifBitmapWrapper wrapper;
        // Wrapping the source in t with the borrowed buffer is what lets mark and reset rewind it.
        InputStream bis = new t(source.a(), bytes);
        // The mark is set before the header parser reads. reset then rewinds, so the chosen
        // decoder starts at the first byte. By the InputStream contract, reading more than 2048
        // bytes before reset may void the mark.
        bis.mark(2048);
        ImageType type = new ImageHeaderParser(bis).a();
        bis.reset();
        if (type == ImageType.GIF)
        {
            x<b> gifResource = this.gifDecoder.a(bis, width, height);
            if (gifResource != null)
            {
                b gifDrawable = gifResource.b();
                // When e() is 1 or less, gifDrawable.b() is wrapped as a plain bitmap resource
                // backed by bitmapPool.
                if (gifDrawable.e() > 1)
                {
                    wrapper = new GifBitmapWrapper(null, gifResource);
                }
                else
                {
                    com.bumptech.glide.load.resource.bitmap.c bitmapResource = new com.bumptech.glide.load.resource.bitmap.c(gifDrawable.b(), bitmapPool);
                    wrapper = new GifBitmapWrapper(bitmapResource, null);
                }
            }
            else
            {
                wrapper = null;
            }
        }
        else
        {
            wrapper = null;
        }
        // This is reached for a non-GIF type, or when the gif decoder returned null. Both cases
        // fall back to bitmap decoding of the same stream, keeping source.b().
        if (wrapper == null)
        {
            wrapper = this.decodeBitmap(new j(bis, source.b()), width, height);
        }
        return wrapper;
    }

    private GifBitmapWrapper decodeBitmap(j source, int width, int height)
            throws IOException
    {
        x<Bitmap> bitmapResult = this.bitmapDecoder.a(source, width, height);
        if (bitmapResult != null)
        {
            return new GifBitmapWrapper(bitmapResult, null);
        }
        else
        {
            return null;
        }
    }

    @Override
    public final String a()
    {
        // Built once and then cached. The gif decoder's id comes first, so ids "G" and "B" give
        // "GB".
        if (this.cacheKey == null)
        {
            this.cacheKey = this.gifDecoder.a() + this.bitmapDecoder.a();
        }
        return this.cacheKey;
    }
}
