/*
 * Caches one leaderboard row's views for both row layouts.
 */
package com.talsatra.market.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class RankViewHolder {
	TextView rankText;
	TextView nameText;
	TextView pointText;
	ImageView avatar;

	RankViewHolder() {
	}
}
