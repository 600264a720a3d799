/*
 * ApiCallback that ignores both the success result and the failure, so the call's outcome is
 * discarded.
 */
package com.talsatra.market.tracking;

import com.talsatra.market.net.api.ApiCallback;

final class EmptyChangeListener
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

    EmptyChangeListener()
    {
    }
}
