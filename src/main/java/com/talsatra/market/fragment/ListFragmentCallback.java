/*
 * Passes the outcome of a HomeFragment list request on to it: a failure or null result calls
 * onLoadError with 0x11000, and a non-null result goes to onLoadSuccess. When the fragment's
 * newOnly flag is set, this first calls HomeFragment.markNewOnlyLoaded and writes false to the
 * firstStart preference under SETTING_PRE.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.net.api.ApiCallback;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;

final class ListFragmentCallback implements ApiCallback
{
    final HomeFragment owner;

    ListFragmentCallback(HomeFragment homefragment)
    {
        owner = homefragment;
    }

    public final void onFailure()
    {
        owner.onLoadError(0x11000);
    }

    public final void onSuccess(final Object data)
    {
        if (data != null)
        {
            if (owner.newOnly)
            {
                HomeFragment.markNewOnlyLoaded(owner);
                SharedPrefs.putBoolean(owner.activity, "SETTING_PRE", AppSettings.firstStart.key, false);
            }
            owner.onLoadSuccess(data);
            return;
        } else
        {
            owner.onLoadError(0x11000);
            return;
        }
    }
}
