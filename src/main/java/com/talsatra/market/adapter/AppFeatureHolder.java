/*
 * View holder for one native-ad row in HomeMusicAdapter. getView fills these references once from
 * the inflated layout, stores the holder as the row's tag, and reads it back when the row is
 * reused.
 */
package com.talsatra.market.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class AppFeatureHolder {
    ProgressBar progressBar;
    TextView sizeText;
    TextView descText;
    TextView downSpeedText;
    TextView chargeText;
    TextView downloadNumText;
    ImageView icon;
    TextView downloadText;
    RelativeLayout root;
    TextView downProgressText;
    TextView nameText;
    final HomeMusicAdapter owner;
    public AppFeatureHolder(HomeMusicAdapter owner) {
        this.owner = owner;
    }
}
