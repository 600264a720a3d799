/*
 * Card binder for top-music rows. It uses the same layout as MusicCard, keeps the host activity,
 * and loads a rotation animation from that activity. getView goes straight to the base bindView,
 * and createHolder supplies MusicTopCardHolder instances tied to this card.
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

public final class MusicTopCard extends BaseHomeCardBinder {
    protected Animation rotateAnimation;

    public MusicTopCard(Activity activity) {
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
     * Each holder keeps this card as its owner so it can reach hostActivity.
     */
    @Override
    protected final HomeCardHolder createHolder() {
        return new MusicTopCardHolder(this);
    }
}
