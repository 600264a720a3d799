/*
 * Card binder for music rows. It gives the top-music layout to the base binder and keeps the host
 * activity and a rotation animation loaded from that activity. getView forwards to the base
 * bindView, and createHolder supplies MusicCardHolder instances tied to this card.
 */
package com.talsatra.market.homepage.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeCardHolder;
import com.talsatra.market.lite.R;

public final class MusicCard extends BaseHomeCardBinder {
    protected Animation rotateAnimation;

    public MusicCard(Activity activity) {
        super(R.layout.home_music_top_layout);
        this.hostActivity = activity;
        this.rotateAnimation = AnimationUtils
                .loadAnimation(activity, R.anim.animation_rotate);
    }

    @Override
    public final View getView(int position, AbstractHomeData data, View convertView,
                        ViewGroup parent) {
        return bindView(position, data, convertView, parent);
    }

    /**
     * Each holder keeps this card as its owner so it can reach the activity.
     */
    @Override
    protected final HomeCardHolder createHolder() {
        return new MusicCardHolder(this);
    }
}
