/*
 * Holds the views of one music row, filled once on inflate by SearchResultAdapter and rebound on
 * every reuse.
 */
package com.talsatra.market.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class MusicItemHolder3 {
    View contentView;
    ImageView iconView;
    ImageView mvView;
    TextView nameView;
    TextView playTimesView;
    TextView sizeView;
    ImageView playView;
    ImageView downloadView;
}
