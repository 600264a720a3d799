/*
 * Shows a singer ranking fragment for the HomeDataSingerCard passed as "intent_singer_card". The
 * card is read before super.onCreate, so it is already set when the base class's onCreate runs.
 */
package com.talsatra.market.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talsatra.market.fragment.SingerTopFragment;
import com.talsatra.market.homepage.data.HomeDataSingerCard;

public class SingerTopDetailActivity extends BaseCustomTitleFragmentActivity {
	HomeDataSingerCard singerCard;
	SingerTopFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent() != null) {
			singerCard = getIntent().getParcelableExtra(
					"intent_singer_card");
		} else {
			singerCard = new HomeDataSingerCard();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final Fragment createFragment() {
		// The fragment is made once and the same instance is returned on later calls.
		if (fragment == null) {
			fragment = new SingerTopFragment(singerCard);
		}
		return fragment;
	}

	@Override
	protected final String getPageTitle() {
		return singerCard.title;
	}
}
