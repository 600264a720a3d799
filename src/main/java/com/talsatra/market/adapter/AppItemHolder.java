/*
 * Holds the views of one app row, with no action or delete icon; AppListHandler passes it to
 * DownloadListAdapter.bindAdItem when an AppBean row's key matches.
 */
package com.talsatra.market.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AppItemHolder {

	final DownloadListAdapter adapter;

	RelativeLayout rootLayout;

	ImageView iconView;

	TextView nameView;

	TextView sizeView;

	TextView downloadNumView;

	TextView descView;

	TextView speedView;

	TextView progressText;

	ProgressBar progressBar;

	TextView downloadButton;

	TextView chargeView;

	AppItemHolder(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}
}
