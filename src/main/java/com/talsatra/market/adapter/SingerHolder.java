/*
 * View holder for a singer row in HomeMusicAdapter; the package-private constructor's byte
 * argument is unused and only forwards to the private one.
 */
package com.talsatra.market.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SingerHolder {
    View itemContent;
    ImageView icon;
    TextView nameText;
    final HomeMusicAdapter owner;
    private SingerHolder(HomeMusicAdapter owner) {
        this.owner = owner;
    }

    SingerHolder(HomeMusicAdapter owner, byte ignored) {
        this(owner);
    }
}
