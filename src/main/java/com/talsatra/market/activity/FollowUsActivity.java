/*
 * Shows a "follow us" screen listing social-media link rows and the app's version name. The base
 * class takes the title and layout from getTitleText and getLayoutResId, and initContent then
 * binds the views, sets the version label and registers this activity as the click listener for
 * every row. onClick maps the tapped row to a fixed web address and opens it through ACTION_VIEW.
 */
package com.talsatra.market.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsatra.market.lite.R;
import com.talsatra.market.util.AppInfo;
import com.talsatra.market.util.TraceUtil;

import java.util.Locale;

public class FollowUsActivity extends BaseCustomTitleActivity implements View.OnClickListener {
	
	private LinearLayout facebookLayout;
	
	private LinearLayout twitterLayout;
	
	private LinearLayout vkLayout;
	
	private LinearLayout lineLayout; 
	
	private TextView vkLineText;
	
	private TextView versionText;

	@Override
	protected final String getTitleText() {
		return getResources().getString(R.string.follow_us);
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.layout_follow_us;
	}

	@Override
	protected final void initContent() {
		facebookLayout = (LinearLayout) findViewById(R.id.facebook_ll);
		twitterLayout = (LinearLayout) findViewById(R.id.twitter_ll);
		vkLayout = (LinearLayout) findViewById(R.id.vk_ll);
		lineLayout = (LinearLayout) findViewById(R.id.line_ll);
		vkLineText = (TextView) findViewById(R.id.vk_line);
		versionText = (TextView) findViewById(R.id.version_tv);
		// Label is the resource text, then " : ", then the version name from AppInfo.
		versionText.setText(getString(R.string.app_detail_tabs_details_information_version) + " : "
				+ AppInfo.getVersionName(this));
		// A locale with no country yields an empty string, so it falls into the hidden branch.
		if (TextUtils.equals(Locale.getDefault().getCountry().toUpperCase(),"RU")) {
			vkLayout.setVisibility(View.VISIBLE);//显示VK
			vkLineText.setVisibility(View.VISIBLE);
		} else {
			vkLayout.setVisibility(View.GONE);//不显示VK
			vkLineText.setVisibility(View.GONE);
		}
		facebookLayout.setOnClickListener(this);
		twitterLayout.setOnClickListener(this);
		// A GONE row cannot be tapped, so registering its listener is harmless outside RU.
		vkLayout.setOnClickListener(this);
		lineLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		Intent intent = null;
		// Ids with no case fall through and do nothing; any exception from startActivity, such as
		// no app able to open the address, is logged so the screen stays open.
		switch (id) {
		case R.id.facebook_ll:
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapp/"));
				startActivity(intent);
			} catch (Exception e) {
				TraceUtil.logFallback();
			}
			break;
		case R.id.twitter_ll:
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleapp"));
				startActivity(intent);
			} catch (Exception e) {
				TraceUtil.logFallback();
			}
			break;
		case R.id.vk_ll:
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/exampleapp"));
				startActivity(intent);
			} catch (Exception e) {
				TraceUtil.logFallback();
			}
			break;
		case R.id.line_ll:
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://line.me/R/ti/p/@exampleapp"));
				startActivity(intent);
			} catch (Exception e) {
				TraceUtil.logFallback();
			}
			break;
		}
	}
}
