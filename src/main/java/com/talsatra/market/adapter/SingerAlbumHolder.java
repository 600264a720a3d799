/*
 * Caches one album row's left and right views, found once by SingerAlbumAdapter and kept in the
 * row's tag, plus the owning adapter.
 */
package com.talsatra.market.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class SingerAlbumHolder {
	final SingerAlbumAdapter adapter;
	RelativeLayout leftLayout;
	RelativeLayout rightLayout;
	ImageView leftImage;
	ImageView rightImage;
	TextView leftTitle;
	TextView rightTitle;
	
	SingerAlbumHolder(SingerAlbumAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
