/*
 * Binder for the app card layout. getView hands each item to the shared bindView, and createHolder
 * supplies the AppPayCardHolder that bindView attaches to each newly inflated view.
 */
package com.talsatra.market.homepage.card;

import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeCardHolder;
import com.talsatra.market.lite.R;

public final class AppPayCardBinder extends BaseHomeCardBinder
{

    public AppPayCardBinder()
    {
        super(R.layout.home_app_pay_layout);
    }

    @Override
    public final View getView(int i, AbstractHomeData abstracthomedata, View view, ViewGroup viewgroup)
    {
        return bindView(i, abstracthomedata, view, viewgroup);
    }

    @Override
    protected final HomeCardHolder createHolder()
    {
        return new AppPayCardHolder(this);
    }
}
