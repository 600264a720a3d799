/*
 * Caches a search text row's type icon, text and delete button so that SearchResultAdapter2 can
 * rebind recycled rows.
 */
package com.talsatra.market.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchRecordViewHolder {
	final SearchResultAdapter2 adapter;
	ImageView typeView;
	TextView textView;
	ImageView deleteView;

	SearchRecordViewHolder(SearchResultAdapter2 adapter2) {
		adapter = adapter2;
	}
}
