/*
 * ApiCallback whose success and failure handlers do nothing, so the caller never sees any result.
 */
package com.talsatra.market.tracking;

import com.talsatra.market.net.api.ApiCallback;

final class EmptyDownloadListener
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

    EmptyDownloadListener()
    {
    }
}
