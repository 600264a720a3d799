/*
 * Holds the views of one music download row, with artist, play count, duration, lyric and author
 * text next to the size, speed and progress views, and keeps its DownloadListAdapter.
 */
package com.talsatra.market.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class MusicItemHolder {

	final DownloadListAdapter adapter;

	RelativeLayout rootLayout;

	ImageView iconView;

	TextView nameView;

	TextView descView;

	TextView artistView;

	TextView playCountView;

	TextView durationView;

	TextView lyricView;

	TextView authorView;

	TextView sizeView;

	ProgressBar progressBar;

	TextView downloadNumView;
	TextView speedView;
	TextView progressText;
	TextView downloadButton;
	TextView chargeView;
	public MusicItemHolder(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

}
