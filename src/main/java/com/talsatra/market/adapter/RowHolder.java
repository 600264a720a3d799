/*
 * Holds the root layout, icon and title of one AppCategoryAdapter row, together with a fixed
 * reference to that adapter.
 */
package com.talsatra.market.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

 final class RowHolder {

	private RowHolder(AppCategoryAdapter owner) {
		this.owner = owner;
	}

	RowHolder(AppCategoryAdapter owner, byte unused) {
		this(owner);
	}

	RelativeLayout itemRoot;
	ImageView icon;
	TextView title;
	final AppCategoryAdapter owner;
}
