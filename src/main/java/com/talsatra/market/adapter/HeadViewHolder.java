/*
 * Caches the title and footer views of a TopListAdapter group header row.
 */
package com.talsatra.market.adapter;

import android.widget.TextView;

final class HeadViewHolder {
    final TopListAdapter owner;
    TextView titleView;
    TextView footView;
    public HeadViewHolder(TopListAdapter owner) {
        this.owner = owner;
    }
}
