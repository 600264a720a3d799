/*
 * Binder for the music category card. getView uses the shared bindView, and createHolder builds a
 * MusicCategoryHolder through its byte constructor, which ignores the byte.
 */
package com.talsatra.market.homepage.card;

import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeCardHolder;
import com.talsatra.market.lite.R;

public final class MusicCategoryBinder extends BaseHomeCardBinder
{

    @Override
    public final View getView(int i, AbstractHomeData abstracthomedata, View view, ViewGroup viewgroup)
    {
        return bindView(i, abstracthomedata, view, viewgroup);
    }

    @Override
    protected final HomeCardHolder createHolder()
    {
        return new MusicCategoryHolder(this, (byte)0);
    }

    public MusicCategoryBinder()
    {
        super(R.layout.layout_music_category);
    }
}
