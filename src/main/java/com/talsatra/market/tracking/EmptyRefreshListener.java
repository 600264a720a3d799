/*
 * ApiCallback that ignores both the success result and the failure, discarding the call's outcome.
 */
package com.talsatra.market.tracking;

import com.talsatra.market.net.api.ApiCallback;

final class EmptyRefreshListener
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

    EmptyRefreshListener()
    {
    }
}
