/*
 * Groups an item view, an image view and a text view, tied to the SearchResultAdapter passed in.
 */
package com.talsatra.market.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ImageTextHolder {
	final SearchResultAdapter adapter;
	View itemView;
	ImageView imageView;
	TextView textView;

	ImageTextHolder(SearchResultAdapter adapter2) {
		adapter = adapter2;
	}
}
