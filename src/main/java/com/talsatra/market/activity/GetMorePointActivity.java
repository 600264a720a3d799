/*
 * Shows a two-tab points screen, "get more points" and "unfinished", in a pager with a tab strip,
 * under a header with the user's balance, a rank icon and a back control. onCreate builds the
 * fragment list and the title array in display order, reversing both on right-to-left devices so
 * each title stays paired with its fragment. The activity registers itself with UserSession, and
 * onUserInfo then fills in the balance or a login prompt; onDestroy removes that registration.
 * setUnfinishedCount rewrites the unfinished title in place in tabTitles, so it needs onCreate to
 * have built that array first.
 */
package com.talsatra.market.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.account.UserInfoCallback;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.adapter.MainPagerAdapter;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.UserInfoBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.fragment.AdListFragment2;
import com.talsatra.market.fragment.GetMorePointsFragment;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.view.AppViewPager;
import com.talsatra.market.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetMorePointActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, UserInfoCallback {


	protected PagerSlidingTabStrip tabStrip;
	protected MainPagerAdapter adapter;
	private LinearLayout titleBackLayout;
	private TextView titleText;
	private TextView balancePointText;
	private ImageView pointRankIcon;
	private TextView pointText;
	private AppViewPager pager;

	/**
	 * Index order must match tabTitles; after an RTL reverse, index 0 holds GetMorePointsFragment
	 * and index 1 holds AdListFragment2.
	 */
	private List<Fragment> fragments;

	/**
	 * Holds two titles whose order mirrors fragments; the same array is passed to the adapter and
	 * later changed in place by setUnfinishedCount.
	 */
	private String[] tabTitles = null;

	private GetMorePointHandler pointController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_get_more_point);

		FragmentManager fm = getSupportFragmentManager();
		Context context = getApplicationContext();

		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
			fragments.add(new AdListFragment2());
			fragments.add(new GetMorePointsFragment());

			// Reversing puts the logical first tab at the highest index, so in RTL it sits at the
			// right end of the strip.
			if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
				Collections.reverse(fragments);
			}
		}
		List<Fragment> list = fragments;

		// Titles follow the same reversal as fragments: index 0 is "unfinished" in RTL and "get
		// more points" otherwise.
		if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
			tabTitles = new String[] {
					this.getResources().getString(R.string.unfinished),
					this.getResources().getString(R.string.get_more_points), };
		} else {
			tabTitles = new String[] {
					this.getResources().getString(R.string.get_more_points),
					this.getResources().getString(R.string.unfinished), };
		}
		String[] items = tabTitles;
		adapter = new MainPagerAdapter(fm, context, list, items);
		pager = (AppViewPager) findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		tabStrip.pageChangeListener = this;
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		final int pageMargin = 0;
		// A limit of 6 covers both pages, so neither fragment is torn down while the user swipes.
		pager.setOffscreenPageLimit(6);
		pager.setPageMargin(pageMargin);
		tabStrip.setViewPager(pager);

		tabStrip.resetDividerColor();
		tabStrip.setBackgroundResource(R.drawable.title_focus);
		tabStrip.resetTabTextColor();
		tabStrip.setSelectedTextColor(getResources().getColor(
				R.color.orange_color));
		tabStrip.setIndicatorColor(R.color.orange_color);

		// The dip values scale by screen density; at density 2.0 the 4 dp indicator becomes 8 px
		// and the 6 dp divider padding becomes 12 px, and the int cast truncates any fraction.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		tabStrip.setTabTextSize(14);
		tabStrip.hideUnderline();
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		tabStrip.setDividerPadding((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6, dm));
		tabStrip.enableExpandTabs();

		
		// Starts on the logical first tab, which is the last index (1) in RTL and 0 otherwise.
		if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
			pager.setCurrentItem(fragments.size() - 1);
		} else {
			pager.setCurrentItem(0);
		}
		tabStrip.refreshTabText();

		titleBackLayout = (LinearLayout) findViewById(R.id.title_back_layout);		
		
		titleText = (TextView) findViewById(R.id.title_tv);
		titleText.setText("");

		pointRankIcon = (ImageView) findViewById(R.id.point_rank_iv);
		pointRankIcon.setOnClickListener(this);
		
		balancePointText = (TextView) findViewById(R.id.balance_point_tv);
		balancePointText.setOnClickListener(this);
		pointText = (TextView) findViewById(R.id.point_tv);

		titleBackLayout.setOnClickListener(this);
		
		pointController = new GetMorePointHandler(this);
		
		UserSession.getInstance().addListener(this);
		
		// open the unfinished tab when a rewarded app is still waiting for activation
		boolean unFinished = false;
		// Only tasks past STATUS_INIT that are AppBeans count; for example, a task with integral
		// 50 and isActivate 0 sets the flag, while one with integral 0 or isActivate 1 does not,
		// and the loop stops at the first match.
		List<DownloadTask> tasks = DownloadManager2.getInstance(this).getAllTasks();
		for(DownloadTask task :tasks){
			if(task.getDownloadStatus() != DownloadTask.STATUS_INIT){
				if(task instanceof AppBean){
					AppBean bean= (AppBean)task;
					if(bean.getInMerIntegral() > 0 && bean.getIsActivate() == 0){
						unFinished = true;
						break;
					}
				}
			}
		}
		
		// Overrides the start page with the unfinished tab, which is index 0 in RTL and the last
		// index (1) otherwise.
		if(unFinished){
			if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
				pager.setCurrentItem(0);
			} else {
				pager.setCurrentItem(fragments.size() - 1);
			}
		}
	}
	
	/**
	 * When count > 0, appends the count in full-width parentheses, so 3 gives the unfinished
	 * string followed by （3）, while 0 or a negative count restores the plain title. The unfinished
	 * slot is found by checking whether tabTitles[0] equals the get_more_points string: index 1 if
	 * it does, index 0 if not. This check stays valid because only the unfinished slot is ever
	 * rewritten. Nothing happens before onCreate has filled tabTitles.
	 */
	public final void setUnfinishedCount(int count){

		String unfinishedStr = "";

		if(count > 0){
			unfinishedStr = "（" + count + "）";

		}

		if(tabTitles != null && tabTitles.length == 2){
			if(TextUtils.equals(tabTitles[0], this.getResources().getString(
					R.string.get_more_points))){
				tabTitles[1] = this.getResources().getString(
						R.string.unfinished)
						+ unfinishedStr;

				this.tabStrip.updateTabTitle(1);
			}else{
				tabTitles[0] = this.getResources().getString(
						R.string.unfinished)
						+ unfinishedStr;

				this.tabStrip.updateTabTitle(0);
			}
		}		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
				
		// Stops the session from calling onUserInfo on this destroyed activity.
		UserSession.getInstance().removeListener(this);
		
	}	


	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_back_layout:
			onBackPressed();
			break;
		case R.id.share_iv:
			// Runs only with a signed-in user: it clears the shareNew flag in SETTING_PRE, builds
			// a link whose inviteCode is the user's id, and passes it to FacebookShareActivity
			// with share type 1.
			if(UserSession.getInstance().getUserInfo() != null){

				SharedPrefs.putBoolean(GetMorePointActivity.this, "SETTING_PRE", AppSettings.shareNew.key, false);
				
				ShareLinkContent shareContent = new ShareLinkContent.Builder()
				.setContentTitle(getString(R.string.app_name))
				.setContentDescription(getString(R.string.app_share_desc))
				.setImageUrl(
						Uri.parse("http://upload.storefront.example/conf/launcher/2/storefront_ic.png"))
				.setContentUrl(
						Uri.parse("http://user.storefront.example/invite/click.htm?"
								+ "inviteCode=" + UserSession.getInstance().getUserInfo().userId + "&clientType=storefront"))
								.build();
				
				Intent intent = new Intent(GetMorePointActivity.this, FacebookShareActivity.class);
				intent.putExtra("intent_share_type", 1);
				intent.putExtra("intent_share_content", shareContent);
				startActivity(intent);

			}
			break;
		case R.id.point_rank_iv:
			startActivity(new Intent(GetMorePointActivity.this, PointRankActivity.class));
			break;
		case R.id.balance_point_tv:
			// Shows "Log in" while no user is signed in.
			if (UserSession.getInstance().getUserInfo() == null) {
				// A click while a user is signed in does nothing.
				UserSession.getInstance().login(this, callbackManager, this);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public final void onUserInfo(UserInfoBean info) {
		// Non-null info shows the balance formatted by CommonUtils.formatWithCommas and reveals
		// pointText; null hides pointText along with showing the login label.
		if(info != null){
			balancePointText.setText(CommonUtils.formatWithCommas(info.balance));
			pointText.setVisibility(View.VISIBLE);
		}else{
			balancePointText.setText(R.string.Log_in);
			pointText.setVisibility(View.GONE);
		}
		
	}

}
