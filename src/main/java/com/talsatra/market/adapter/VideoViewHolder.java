/*
 * Extends the app row holder with the outer layout and the banner image that video rows add.
 */
package com.talsatra.market.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

public final class VideoViewHolder extends AppViewHolder {
    final VideoListAdapter owner;
    LinearLayout rootLayout;
    ImageView bannerView;
    public VideoViewHolder(VideoListAdapter owner) {
        super(owner);
        this.owner = owner;
    }
}
