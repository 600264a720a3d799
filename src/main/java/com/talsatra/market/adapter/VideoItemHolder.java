package com.talsatra.market.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class VideoItemHolder {

	final DownloadListAdapter adapter;

	RelativeLayout rootLayout;

	ImageView iconView;

	TextView nameView;

	TextView sizeView;

	TextView downloadNumView;

	TextView downSpeedView;

	ProgressBar downProgressBar;

	ImageView actionIcon;

	VideoItemHolder(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

}
