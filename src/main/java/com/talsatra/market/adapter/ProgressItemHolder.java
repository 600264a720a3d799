/*
 * Holds a cell's root, icon, title and text progress bar views, together with the
 * HomeHorizontalAdapter passed to its constructor.
 */
package com.talsatra.market.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatra.market.view.TextProgressBar;

final class ProgressItemHolder {
    final HomeHorizontalAdapter homeHorizontalAdapter;
    View contentView;
    ImageView iconView;
    TextView titleView;
    TextProgressBar progressBar;

    ProgressItemHolder(HomeHorizontalAdapter homeHorizontalAdapter) {
        this.homeHorizontalAdapter = homeHorizontalAdapter;
    }

}
