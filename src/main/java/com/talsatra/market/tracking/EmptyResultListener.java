/*
 * ApiCallback whose success and failure handlers are empty, so the outcome of the call is
 * discarded.
 */
package com.talsatra.market.tracking;

import com.talsatra.market.net.api.ApiCallback;

final class EmptyResultListener
    implements ApiCallback
{

    @Override
    public final void onFailure()
    {
    }

    @Override
    public final void onSuccess(Object obj)
    {
    }

    EmptyResultListener()
    {
    }
}
