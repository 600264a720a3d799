/*
 * Holds the views of the screenshot row on the app detail screen: the root view, a loading layout,
 * the horizontal list and the PicturesAdapter that fills it.
 */
package com.talsatra.market.adapter;

import android.view.View;

import com.talsatra.market.lite.R;
import com.talsatra.market.view.horizontallistview.widget.HListView;

final class PicturesHolder extends BaseHolder {

	final AppDetailAdapter detailAdapter;
	HListView picturesList;
	View loadingLayout;

	View rootView;
	PicturesAdapter adapter;

	public PicturesHolder(AppDetailAdapter thiz, View view) {
		super(thiz);
		detailAdapter = thiz;
		rootView = view;
		loadingLayout = view.findViewById(R.id.search_loading_layout);
		picturesList = (HListView) view.findViewById(R.id.app_detail_hlv);
	}

}
