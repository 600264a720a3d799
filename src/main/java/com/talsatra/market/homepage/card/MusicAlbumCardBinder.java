/*
 * Binder for the music album card. The constructor records the host activity, and createHolder
 * supplies an AlbumCardHolder that reads this binder's activity, host activity and screen width
 * when it binds.
 */
package com.talsatra.market.homepage.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeCardHolder;
import com.talsatra.market.lite.R;

public final class MusicAlbumCardBinder extends BaseHomeCardBinder
{

    @Override
    public final View getView(int i, AbstractHomeData abstracthomedata, View view, ViewGroup viewgroup)
    {
        return bindView(i, abstracthomedata, view, viewgroup);
    }

    @Override
    protected final HomeCardHolder createHolder()
    {
        return new AlbumCardHolder(this);
    }

    /**
     * attach replaces this activity with each later host.
     */
    public MusicAlbumCardBinder(Activity activity)
    {
        super(R.layout.home_music_album_layout);
        hostActivity = activity;
    }
}
