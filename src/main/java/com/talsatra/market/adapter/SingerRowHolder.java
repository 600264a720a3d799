/*
 * Caches one singer row's content view, picture and name so that SingerAdapter can rebind a
 * recycled row from its tag.
 */
package com.talsatra.market.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SingerRowHolder {
	final SingerAdapter adapter;
	View contentView;
	ImageView imageView;
	TextView nameView;

	SingerRowHolder(SingerAdapter adapter2) {
		adapter = adapter2;
	}
}
