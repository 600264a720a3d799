/*
 * Caches one music row's views, found once at inflation, so SearchResultAdapter2 can rebind a
 * recycled row from its tag.
 */
package com.talsatra.market.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class MusicViewHolder2 {
	final SearchResultAdapter2 adapter;
	View contentView;
	ImageView iconView;
	ImageView mvView;
	TextView nameView;
	TextView playTimesView;
	TextView sizeView;
	ImageView playView;
	ImageView downloadView;

	MusicViewHolder2(SearchResultAdapter2 adapter2) {
		adapter = adapter2;
	}
}
