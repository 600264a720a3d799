/*
 * Passes the card-list request outcome to HomeCardFragment. A non-null result goes to
 * onLoadSuccess, while a failure or a null result calls onLoadError with 0x11000 (69632), which
 * onLoadError maps to view state 4.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.net.api.ApiCallback;

final class HomeCardCallback
    implements ApiCallback
{

    final HomeCardFragment owner;

    HomeCardCallback(HomeCardFragment homecardfragment)
    {
        owner = homecardfragment;
    }

    public final void onFailure()
    {
        owner.onLoadError(0x11000);
    }

    public final void onSuccess(Object obj)
    {
        if (obj != null)
        {
            owner.onLoadSuccess(obj);
            return;
        } else
        {
            owner.onLoadError(0x11000);
            return;
        }
    }
}
