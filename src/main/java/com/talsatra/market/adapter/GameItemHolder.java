/*
 * Holds the views of one row; AppListHandler casts a MusicBean row's view tag to this type and
 * passes it to DownloadListAdapter.bindMusicItem when the download id matches.
 */
package com.talsatra.market.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class GameItemHolder {

	final DownloadListAdapter adapter;

	RelativeLayout rootLayout;

	ImageView iconView;

	TextView nameView;

	TextView sizeView;

	TextView downloadNumView;

	TextView speedView;

	ProgressBar progressBar;

	ImageView actionIcon;

	TextView progressText;
	ImageView deleteView;
	TextView downloadButton;
	GameItemHolder(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

}
