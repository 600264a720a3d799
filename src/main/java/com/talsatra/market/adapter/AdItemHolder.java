/*
 * Plain view-holder fields for one cell: its root, icon, title and subtitle views, plus the
 * HomeHorizontalAdapter passed in at construction.
 */
package com.talsatra.market.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class AdItemHolder {
    final HomeHorizontalAdapter homeHorizontalAdapter;

    AdItemHolder(HomeHorizontalAdapter homeHorizontalAdapter) {
        this.homeHorizontalAdapter = homeHorizontalAdapter;
    }

    View contentView;
    ImageView iconView;
    TextView titleView;
    TextView subtitleView;


}
