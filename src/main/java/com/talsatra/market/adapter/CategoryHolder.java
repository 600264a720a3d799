/*
 * Plain holder for AppFeatureAdapter's category row. Its view fields stay null until the adapter
 * fills them after construction.
 */
package com.talsatra.market.adapter;

import android.widget.LinearLayout;

/**
 * Views of AppFeatureAdapter's category row (layout_category), kept in the row's tag.
 */
final class CategoryHolder {

	final AppFeatureAdapter owner;
	LinearLayout categoryLayout;
	LinearLayout topLayout;
	LinearLayout videoLayout;
	LinearLayout sexLayout;
	LinearLayout crackedGameLayout;

	/**
	 * The byte argument only selects this package-visible constructor.
	 */
	CategoryHolder(AppFeatureAdapter owner, byte unused) {
		this.owner = owner;
	}
}
