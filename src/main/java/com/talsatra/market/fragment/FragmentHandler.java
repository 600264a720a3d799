/*
 * Delivers messages on the given looper to a HomeFragment that is held only through a
 * WeakReference, so a message still in the queue does not keep the fragment reachable. Only
 * message code 0 does anything. Its obj is a list of cards, which fills the fragment's empty card
 * list, sets view state 2 and calls HomeFragment.refreshAfterLoad. Any other code, or a fragment
 * that has already been collected, is ignored.
 */
package com.talsatra.market.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

final class FragmentHandler extends Handler
{

    private WeakReference<HomeFragment> ownerRef;

    public FragmentHandler(Looper looper, HomeFragment homefragment)
    {
        super(looper);
        ownerRef = new WeakReference<HomeFragment>(homefragment);
    }

    public final void handleMessage(Message message)
    {
        if (ownerRef != null)
        {
            HomeFragment homefragment = ownerRef.get();
            if (homefragment != null)
            {
                switch (message.what)
                {
                default:
                    return;

                case 0: 
                    // If cards are already present or a refresh is running, the message's list is
                    // dropped and nothing changes.
                    if (homefragment.cards.isEmpty() && !homefragment.refreshing)
                    {
                        // The sender must put a List in obj, or this cast throws.
                        List list = (List)message.obj;
                        homefragment.listView.enableLoadMore();
                        homefragment.cards.addAll(list);
                        homefragment.adapter.setItems(homefragment.cards);
                        homefragment.adapter.notifyDataSetChanged();
                        homefragment.setViewState(2);
                        HomeFragment.refreshAfterLoad(homefragment);
                        return;
                    }
                    break;
                }
            }
        }
    }
}
