/*
 * Holds the two image cells of one grid row for reuse.
 */
package com.talsatra.market.adapter;

import android.widget.ImageView;

final class WallpaperGridViewHolder {

	ImageView leftImage;
	ImageView rightImage;

	WallpaperGridViewHolder() {
	}
}
