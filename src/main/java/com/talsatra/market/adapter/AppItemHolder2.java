/*
 * Holds the views of one app row, looked up once when SearchResultAdapter inflates the row and
 * rebound each time the row is reused.
 */
package com.talsatra.market.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AppItemHolder2 {
    RelativeLayout rootView;
    ImageView iconView;
    TextView nameView;
    TextView sizeView;
    TextView downloadNumView;
    TextView speedView;
    TextView progressTextView;
    ProgressBar progressBar;
    TextView downloadButton;
    TextView chargeView;
    TextView descView;
}
