/*
 * ApiCallback that ignores both the success result and the failure of the call.
 */
package com.talsatra.market.tracking;

import com.talsatra.market.net.api.ApiCallback;

final class EmptyLoadListener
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

    EmptyLoadListener()
    {
    }
}
