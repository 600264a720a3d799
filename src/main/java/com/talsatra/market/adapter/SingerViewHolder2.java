/*
 * Caches a singer row's views for SearchResultAdapter2, including the divider, which getView hides
 * once at inflation.
 */
package com.talsatra.market.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SingerViewHolder2 {
	final SearchResultAdapter2 adapter;
	View contentView;
	ImageView imageView;
	TextView nameView;

	View dividerView;

	SingerViewHolder2(SearchResultAdapter2 adapter2) {
		adapter = adapter2;
	}
}
