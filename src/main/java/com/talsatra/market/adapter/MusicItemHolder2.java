/*
 * Holds the views HomeAdapter2 binds in its app, music and ad cells; getView stores one instance
 * as each such cell's plain tag.
 */
package com.talsatra.market.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatra.market.view.MusicProgressBar;

final class MusicItemHolder2 {
    final HomeAdapter2 homeAdapter;
    MusicItemHolder2(HomeAdapter2 homeAdapter){this.homeAdapter = homeAdapter;}

    View contentView;
    ImageView iconView;
    TextView nameView;
    TextView singerView;
    TextView playTimesView;
    MusicProgressBar progressBar;
}
