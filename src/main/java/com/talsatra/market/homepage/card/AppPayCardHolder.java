/*
 * Shows a HomeDataAppCard as a titled horizontal list of apps and opens the full list screen when
 * the header, title, see-all or more view is tapped. bind creates one HomeAdapter on first use and
 * later swaps its items. It then either restores the list's scroll state saved on the card or
 * picks a default position. refresh, reached through the binder's saveState, stores the list's
 * scroll state on the card so that the next bind restores it once. refreshDownloadState updates
 * the visible rows of one download id.
 */
package com.talsatra.market.homepage.card;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.activity.TopDetailActivity;
import com.talsatra.market.adapter.HomeAdapter;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeCardHolder;
import com.talsatra.market.homepage.data.HomeDataAppCard;
import com.talsatra.market.lite.R;
import com.talsatra.market.view.horizontallistview.widget.HListView;

import java.util.List;

public final class AppPayCardHolder extends HomeCardHolder
    implements android.view.View.OnClickListener
{

    /**
     * Created on the first bind and reused afterwards, so a recycled view keeps its adapter and
     * only its items change.
     */
    HomeAdapter adapter;
    /**
     * Holds the bound card; refresh writes the saved scroll state onto it and bind reads it back.
     */
    HomeDataAppCard card;
    List<Object> items;
    View rootView;
    View seeAll;
    View topLayout;
    TextView titleText;
    HListView appList;
    final AppPayCardBinder binder;

    public AppPayCardHolder(AppPayCardBinder apppaycardbinder)
    {
        binder = apppaycardbinder;
    }

    @Override
    public final void bindView(View view)
    {
        rootView = view;
        seeAll = view.findViewById(R.id.home_id_seeall);
        appList = (HListView)view.findViewById(R.id.app_subject_hlv);
        topLayout = view.findViewById(R.id.top_layout);
        titleText = (TextView)view.findViewById(R.id.title_left_text);
        titleText.setOnClickListener(this);
        seeAll.setOnClickListener(this);
        topLayout.setOnClickListener(this);
    }

    @Override
    public final void bind(AbstractHomeData abstracthomedata)
    {
        HomeDataAppCard appCard;
        if(abstracthomedata instanceof HomeDataAppCard)
            appCard = (HomeDataAppCard)abstracthomedata;
        else
            appCard = null;
        if(appCard != null)
        {
            bindTitle(titleText, abstracthomedata);
            card = appCard;
            // RTL decides where the list starts when no saved state exists.
            boolean flag = DeviceInfo.getInstance(binder.activity).isRtl();
            items = appCard.items;
            if(adapter == null)
            {
                adapter = new HomeAdapter(binder.activity, items);
                appList.setAdapter(adapter);
                adapter.setListView(appList);
            } else
            {
                adapter.setItems(items);
            }
            // Set on every bind so that taps reported by the adapter reach onClick, which handles
            // more_rl the same way as see-all.
            adapter.moreClickListener = this;
            adapter.notifyDataSetChanged();
            // Without a saved scroll state, start at the end for RTL and at the start otherwise
            if(card.extra == null)
            {
                if(flag)
                    appList.setSelection(adapter.getCount() - 1);
                else
                    appList.setSelectionFromLeft(0, 100);
            } else
            {
                appList.onRestoreInstanceState(card.extra);
                // Cleared after use so the saved position is applied once; a later bind uses the
                // default position unless refresh saves again before it.
                card.extra = null;
            }
        }
    }

    @Override
    public final void refresh()
    {
        // Before the first bind, or before bindView, there is nothing to save.
        if(card == null || appList == null)
        {
            return;
        } else
        {
            card.extra = appList.onSaveInstanceState();
            return;
        }
    }

    /**
     * Asks the adapter to redraw visible rows for download id s when any bound app has that id.
     */
    public final void refreshDownloadState(String s)
    {
        if(items != null && items.size() > 0 && adapter != null)
        {
            for(int i = 0; i < items.size(); i++)
            {
                Object obj = items.get(i);
                // TextUtils.equals treats two nulls as equal, so a null s matches apps whose
                // download id is also null. Each matching item triggers its own
                // refreshVisibleItems call.
                if(obj instanceof AppBean && TextUtils.equals(s, ((AppBean)obj).getDownloadId()))
                    adapter.refreshVisibleItems(s);
            }
        }
    }

    @Override
    public final void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.top_layout:
        case R.id.title_left_text:
        case R.id.home_id_seeall:
        // more_rl is handled here because the adapter's more item reports to this listener.
        case R.id.more_rl:
            if(card != null)
            {
                Intent intent = new Intent(binder.activity, TopDetailActivity.class);
                intent.putExtra("intent_appcard", card);
                binder.activity.startActivity(intent);
            }
            break;

        default:
            break;
        }
    }
}
