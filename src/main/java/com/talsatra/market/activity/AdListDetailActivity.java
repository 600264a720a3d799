/*
 * Shows a titled screen holding one AdListFragment, which the base custom-title activity places in
 * its container; the fragment is built on first request and then reused.
 */
package com.talsatra.market.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talsatra.market.fragment.AdListFragment;

public class AdListDetailActivity extends BaseCustomTitleFragmentActivity{
  	
	AdListFragment adFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final Fragment createFragment() {
		if(adFragment == null){
			adFragment = new AdListFragment();
		}
		return adFragment;
	}

	@Override
	protected final String getPageTitle() {
		return "Ad List";
	}
	
}
