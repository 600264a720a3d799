/*
 * Caches the child views of an app or ad tile, so HomeAdapter can rebind recycled views without
 * looking them up again.
 */
package com.talsatra.market.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatra.market.view.TextProgressBar;

final class HomeAppHolder {
    View itemContent;
    ImageView icon;
    TextView nameText, chargeText, downloadNum;
    TextProgressBar progressBar;

    final HomeAdapter adapter;

    HomeAppHolder(HomeAdapter homeAdapter) {
        adapter = homeAdapter;
    }
}
