/*
 * Hosts a UserCenterFragment under the user-info title; createFragment makes it once and then
 * returns the same instance.
 */
package com.talsatra.market.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talsatra.market.fragment.UserCenterFragment;
import com.talsatra.market.lite.R;

public class UCenterDetailActivity extends BaseCustomTitleFragmentActivity {
	UserCenterFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final Fragment createFragment() {
		if (fragment == null) {
			fragment = new UserCenterFragment();
		}
		return fragment;
	}

	@Override
	protected final String getPageTitle() {
		return getString(R.string.user_info_title);
	}
}
