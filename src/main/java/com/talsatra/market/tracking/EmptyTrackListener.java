/*
 * ApiCallback whose success and failure handlers do nothing with the result.
 */
package com.talsatra.market.tracking;

import com.talsatra.market.net.api.ApiCallback;

final class EmptyTrackListener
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

    EmptyTrackListener()
    {
    }
}
