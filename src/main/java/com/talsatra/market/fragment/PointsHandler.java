/*
 * Applies the list posted as message 0 by GetMorePointsFragment and its loader. It hides the
 * loading layout, shows either empty state 5 or the list, and updates the activity's unfinished
 * count.
 */
package com.talsatra.market.fragment;

import android.os.Message;
import android.view.View;

import com.talsatra.market.activity.GetMorePointActivity;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.interfaces.BaseHandler;

import java.util.List;

final class PointsHandler extends BaseHandler {
	public PointsHandler(GetMorePointsFragment fragment) {
		super(fragment);
	}

	@Override
	public final void onHandleMessage(Message msg, Object thiz) {
		GetMorePointsFragment fragment = (GetMorePointsFragment) thiz;
		switch (msg.what) {
			case 0: {
				fragment.searchLoadingLayout.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				List<AppBean> apps = (List<AppBean>) msg.obj;
				if (apps == null || apps.isEmpty()) {
					fragment.setViewState(5);
				} else {
					fragment.listView.disableLoadMore();
					fragment.setViewState(2);
					fragment.adapter.setItems(apps);
					fragment.adapter.notifyDataSetChanged();
				}
				if (apps != null && fragment.activity instanceof GetMorePointActivity) {
					// Counts apps whose getIsActivate() is 0; for example, flags 0, 1, 0 give 2. A
					// count of 0 leaves the activity's earlier value unchanged.
					int points = 0;
					for (AppBean app : apps) {
						if (app.getIsActivate() == 0) {
							points++;
						}
					}
					if (points > 0) {
						((GetMorePointActivity) fragment.activity).setUnfinishedCount(points);
					}
				}
				break;
			}
		}
	}
}
