/*
 * Hosts a Facebook share screen. It picks a link-share or a photo-share fragment according to the
 * ShareContent in the launching intent, and passes along the intent's share type and resource id.
 */
package com.talsatra.market.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.talsatra.market.fragment.BaseFragment;
import com.talsatra.market.fragment.FacebookShareFragment;
import com.talsatra.market.fragment.SharePhotoFragment;
import com.talsatra.market.lite.R;

public class FacebookShareActivity extends BaseCustomTitleFragmentActivity {

	private LinearLayout container;

	private ShareContent shareContent;

	private BaseFragment fragment;
	
	private int shareType = 0;
	
	private int shareResId = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so the share fields are already set if the
		// base class asks for the fragment while it runs; the defaults are type 0 and resource -1.
		if (getIntent() != null) {
			shareContent = getIntent().getParcelableExtra(
					"intent_share_content");
			shareType = getIntent().getIntExtra(
					"intent_share_type", 0);
			shareResId = getIntent().getIntExtra(
					"intent_share_res", -1);
		}
		super.onCreate(savedInstanceState);
		container = (LinearLayout) findViewById(R.id.base_container);
		container.setBackgroundColor(0xFFE6E6E6);
	}

	@Override
	protected final Fragment createFragment() {
		// The fragment is built once and cached, so later calls return the same instance; content
		// that is missing, or is neither a link nor a photo, leaves it null.
		if (fragment == null) {
			if (shareContent instanceof ShareLinkContent) {
				fragment = new FacebookShareFragment(
						(ShareLinkContent) shareContent, shareType, shareResId);
			} else if (shareContent instanceof SharePhotoContent) {
				fragment = new SharePhotoFragment(
						(SharePhotoContent) shareContent, shareType, shareResId);
			}
		}
		return fragment;
	}

	@Override
	protected final String getPageTitle() {
		return getString(R.string.facebook_share);
	}
}
