/*
 * Passes the subject-song request outcome to SubjectMusicFragment. A non-null result goes to
 * onLoadSuccess, while a failure or a null result calls onLoadError with 0x11000 (69632), which it
 * maps to view state 4.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.net.api.ApiCallback;

final class SubjectMusicCallback
    implements ApiCallback
{

    final SubjectMusicFragment owner;

    SubjectMusicCallback(SubjectMusicFragment subjectmusicfragment)
    {
        owner = subjectmusicfragment;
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
