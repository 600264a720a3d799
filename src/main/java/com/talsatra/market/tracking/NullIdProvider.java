/*
 * ResponseTransformer whose parse ignores its input and returns null for every string, including
 * null.
 */
package com.talsatra.market.tracking;

import com.talsatra.market.j.cache.ResponseTransformer;

final class NullIdProvider
    implements ResponseTransformer
{

    @Override
    public final Object parse(String s)
    {
        return null;
    }

    NullIdProvider()
    {
    }
}
