/*
 * Plain ViewPager subclass whose own type is what TouchViewPager and SubjectImageView hold and
 * call when they block its interception.
 */
package com.talsatra.market.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager; inner pagers (TouchViewPager) are handed it so they can tell it apart.
 */
public class AppViewPager extends ViewPager {

	public AppViewPager(Context context) {
		super(context);
	}

	public AppViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
