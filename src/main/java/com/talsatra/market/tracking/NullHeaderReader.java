/*
 * ResponseTransformer whose parse returns null for every input string, including a null one.
 */
package com.talsatra.market.tracking;

import com.talsatra.market.j.cache.ResponseTransformer;

final class NullHeaderReader
    implements ResponseTransformer
{

    @Override
    public final Object parse(String s)
    {
        return null;
    }

    NullHeaderReader()
    {
    }
}
