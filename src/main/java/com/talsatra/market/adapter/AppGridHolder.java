/*
 * Holds the views of one app row: AppListHandler passes it to DownloadListAdapter.bindAppItem for
 * a matching AppBean, and ImageLoadTask posts a loaded icon for its iconView.
 */
package com.talsatra.market.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AppGridHolder {

	final DownloadListAdapter adapter;

	RelativeLayout rootLayout;

	ImageView actionIcon;

	ImageView iconView;

	TextView nameView;

	TextView sizeView;

	TextView downloadNumView;

	TextView descView;

	TextView speedView;

	ProgressBar progressBar;

	TextView progressText;
	ImageView deleteView;
	TextView downloadButton;
	TextView chargeView;
	AppGridHolder(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

}
