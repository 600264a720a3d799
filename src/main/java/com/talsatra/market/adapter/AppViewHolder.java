/*
 * Holds the views of one app row so that a recycled row can be redrawn by bindViewHolder without
 * looking up its children again. Each field is filled in the adapter's getView.
 */
package com.talsatra.market.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppViewHolder {
    final BaseAppListAdapter adapter;
    RelativeLayout rootView;
    ImageView iconView;
    TextView nameView;
    TextView descView;
    TextView sizeView;
    TextView downloadNumView;

    TextView downSpeedView;
    TextView downProgressView;
    ProgressBar downProgressBar;

    TextView downloadButton;
    TextView chargeView;

    public AppViewHolder(BaseAppListAdapter adapter) {
        this.adapter = adapter;
    }

}
