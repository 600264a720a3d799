/*
 * Holds the root and inner square layout that HomeAdapter2 sizes and wires for its type-2 cells.
 */
package com.talsatra.market.adapter;

import android.view.View;
import android.widget.RelativeLayout;

final class MoreItemHolder {
    final HomeAdapter2 homeAdapter;
    MoreItemHolder(HomeAdapter2 homeAdapter){this.homeAdapter = homeAdapter;}

    RelativeLayout layout;
    View contentView;
}
