/*
 * Groups name, size and count text views, tied to a SearchResultAdapter.
 */
package com.talsatra.market.adapter;

import android.widget.TextView;

final class TextHolder {
	final SearchResultAdapter adapter;
	TextView nameView;
	TextView sizeView;
	TextView countView;

	TextHolder(SearchResultAdapter adapter2) {
		adapter = adapter2;
	}
}
