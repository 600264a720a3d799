/*
 * Plain holder for AppFeatureAdapter's banner row. The adapter fills the root layout, pager and
 * indicator after construction, so they are null until then.
 */
package com.talsatra.market.adapter;

import android.widget.RelativeLayout;

import com.talsatra.market.view.TouchViewPager;
import com.talsatra.market.view.UnderlinePageIndicator;

/**
 * Views of AppFeatureAdapter's banner row (layout_app_header_banner), kept in the row's tag.
 */
final class HeaderBannerHolder {

	final AppFeatureAdapter owner;
	RelativeLayout rootLayout;
	TouchViewPager viewPager;
	UnderlinePageIndicator pageIndicator;

	/**
	 * The byte argument only selects this package-visible constructor.
	 */
	HeaderBannerHolder(AppFeatureAdapter owner, byte unused) {
		this.owner = owner;
	}
}
