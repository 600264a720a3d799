package com.talsatra.market.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Expected as the plain tag of PictureBean rows when message 1 refreshes them.
 */
final class PictureItemHolder {

	final DownloadListAdapter adapter;

	RelativeLayout rootLayout;

	ImageView iconView;

	TextView nameView;

	TextView sizeView;

	TextView downloadNumView;

	TextView downSpeedView;

	ProgressBar downProgressBar;

	ImageView actionIcon;

	PictureItemHolder(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

}
