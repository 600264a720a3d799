/*
 * Holds the text view of one lyric row, reused when LyricAdapter recycles the row.
 */
package com.talsatra.market.adapter;

import android.widget.TextView;

public final class LyricViewHolder
{

	public LyricViewHolder(LyricAdapter adapter)
	{
		this.adapter = adapter;
	}

	TextView lyricText;
	final LyricAdapter adapter;
}
