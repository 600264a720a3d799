/*
 * Holds a cell's root view and its inner RelativeLayout, along with the HomeHorizontalAdapter
 * passed in at construction.
 */
package com.talsatra.market.adapter;

import android.view.View;
import android.widget.RelativeLayout;

final class LayoutItemHolder {
    final HomeHorizontalAdapter homeHorizontalAdapter;

    LayoutItemHolder(HomeHorizontalAdapter homeHorizontalAdapter) {
        this.homeHorizontalAdapter = homeHorizontalAdapter;
    }

    RelativeLayout layout;
    View contentView;
}
