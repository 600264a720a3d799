/*
 * Passes a horizontal list's scroll index to the pictures adapter as an item click, after
 * subtracting the header count that was given as position.
 */
package com.talsatra.market.adapter;

import com.talsatra.market.view.horizontallistview.widget.OnScrollListener;

final class GalleryScrollListener implements OnScrollListener {
	GalleryScrollListener(AppDetailAdapter owner, PicturesHolder holder, int position) {
		this.owner = owner;
		this.holder = holder;
		this.position = position;
	}

	final AppDetailAdapter owner;
	final PicturesHolder holder;
	final int position;

	@Override
    public void onScrolled(int index) {
        holder.adapter.onItemClick(index - position);
    }
}
