/*
 * Binder for the header banner layout. The constructor records the host activity, and createHolder
 * supplies the BannerCardHolder that the shared bindView attaches to each newly inflated view.
 */
package com.talsatra.market.homepage.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeCardHolder;
import com.talsatra.market.lite.R;

public final class BannerCardBinder extends BaseHomeCardBinder
{

    private final int maxPages = 5;

    @Override
    public final View getView(int i, AbstractHomeData abstracthomedata, View view, ViewGroup viewgroup)
    {
        return bindView(i, abstracthomedata, view, viewgroup);
    }

    @Override
    protected final HomeCardHolder createHolder()
    {
        return new BannerCardHolder(this);
    }

    public BannerCardBinder(Activity activity)
    {
        super(R.layout.layout_app_header_banner);
        hostActivity = activity;
    }
}
