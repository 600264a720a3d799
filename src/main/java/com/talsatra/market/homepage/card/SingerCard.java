/*
 * Card binder for singer rows. It gives its layout to the base binder, forwards getView to the
 * base bindView, and supplies SingerCardHolder instances tied to itself. Unlike the music cards,
 * it takes no activity when constructed.
 */
package com.talsatra.market.homepage.card;

import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeCardHolder;
import com.talsatra.market.lite.R;

public final class SingerCard extends BaseHomeCardBinder {

    public SingerCard() {
        super(R.layout.home_music_singer_layout);
    }

    @Override
    public final View getView(int position, AbstractHomeData data, View convertView,
                        ViewGroup parent) {
        return bindView(position, data, convertView, parent);
    }

    @Override
    protected final HomeCardHolder createHolder() {
        return new SingerCardHolder(this);
    }
}
