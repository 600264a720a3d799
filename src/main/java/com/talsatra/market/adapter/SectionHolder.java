/*
 * Holds the slogan text view of a section row in DownloadListAdapter.
 */
package com.talsatra.market.adapter;

import android.widget.TextView;

final class SectionHolder {

	final DownloadListAdapter adapter;

	TextView sloganView;

	SectionHolder(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}
}
