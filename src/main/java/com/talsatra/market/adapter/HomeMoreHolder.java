/*
 * Caches the more tile's content view and clickable square, so HomeAdapter can size and rebind
 * them.
 */
package com.talsatra.market.adapter;

import android.view.View;
import android.widget.RelativeLayout;

final class HomeMoreHolder {
    View content;
    RelativeLayout moreRoot;

    final HomeAdapter adapter;

    HomeMoreHolder(HomeAdapter homeAdapter) {
        adapter = homeAdapter;
    }
}
