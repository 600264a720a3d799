/*
 * Holds the image view of one singer icon row for LyricAdapter's recycling.
 */
package com.talsatra.market.adapter;

import android.widget.ImageView;

public final class SingerViewHolder
{

	public SingerViewHolder(LyricAdapter adapter)
	{
		this.adapter = adapter;
	}

	ImageView singerIcon;
	final LyricAdapter adapter;
}
