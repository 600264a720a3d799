/*
 * Drives a side drawer for its host activity. setup must run before the other methods, since it
 * sets the activity, contentView and view fields they use. It also wires clicks to this class,
 * hides several rows, shows the stored server IP, sizes the drawer and registers with UserSession.
 * onClick opens other screens, starts the country request or shows the IP SET dialog, and
 * onUserInfo fills the avatar, name and points. refreshBadges recounts unfinished point tasks and
 * updates MainActivity's indicator, and the drawer callbacks keep drawerOpened in step with the
 * drawer.
 */
package com.talsatra.market.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.share.model.ShareLinkContent;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.account.InstalledAppScanner;
import com.talsatra.market.account.UserInfoCallback;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.UserInfoBean;
import com.talsatra.market.dialog.SelectDialogBuilder;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.StoragePaths;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class SlideMenu implements DrawerLayout.DrawerListener, View.OnClickListener, UserInfoCallback {

	/**
	 * Root drawer; the constructor stores only this, and setup looks up every other view inside
	 * it.
	 */
	public DrawerLayout drawerLayout;

	ImageView bannerView;
	/**
	 * Package-private because AvatarLoadListener sets this view's border and bitmap when an avatar
	 * loads.
	 */
	RoundedImageView avatarView;
	private TextView userNameView;
	private RelativeLayout userLayout;

	/**
	 * The drawer panel passed to openDrawer and closeDrawer; setup widens it to 81% of the screen
	 * width.
	 */
	public View contentView;
	
	public LinearLayout followLayout, updateLayout, pointLayout, settingLayout, feedbackLayout, volunteerLayout,
			adLayout, ipsetLayout, countryLayout, cleanLayout, shareLayout;
	public TextView updateNumView, pointNumView, unfinishNumView, ipsetView, newView;
	public View adLine, ipsetLine, volunteerLine, pointLine, updateLine;

	/**
	 * True while the drawer is open. toggleDrawer sets it on opening, and onDrawerOpened and
	 * onDrawerClosed keep it current for swipes too.
	 */
	public boolean drawerOpened;
	
	private Handler handler;
	
	public SlideMenu(DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
	}

	public final void setup(FragmentActivity activity) {
		this.activity = activity;
		// Bound to the main looper, so messages it gets are handled on the UI thread.
		handler = new MainMessageHandler(this.activity.getMainLooper(), this);
		
		InstalledAppScanner.init();
		contentView = drawerLayout.findViewById(R.id.slide_content);
		// Registering this listener is what keeps drawerOpened in step with the real drawer.
		drawerLayout.setDrawerListener(this);
		avatarView = (RoundedImageView) drawerLayout.findViewById(R.id.user_avatar);
		userNameView = (TextView) drawerLayout.findViewById(R.id.user_name_tv);
		userLayout = (RelativeLayout) drawerLayout.findViewById(R.id.home_slide_user_ll);
		updateLine = drawerLayout.findViewById(R.id.update_line);
		bannerView = (ImageView) drawerLayout.findViewById(R.id.home_slide_user_iv);
		followLayout = (LinearLayout) drawerLayout.findViewById(R.id.follow_ll);
		countryLayout = (LinearLayout) drawerLayout.findViewById(R.id.country_ll);
		updateLayout = (LinearLayout) drawerLayout.findViewById(R.id.update_ll);
		pointLayout = (LinearLayout) drawerLayout.findViewById(R.id.point_ll);
		settingLayout = (LinearLayout) drawerLayout.findViewById(R.id.setting_ll);
		feedbackLayout = (LinearLayout) drawerLayout.findViewById(R.id.feedback_ll);
		cleanLayout = (LinearLayout) drawerLayout.findViewById(R.id.clean_ll);
		shareLayout = (LinearLayout) drawerLayout.findViewById(R.id.share_ll);
		volunteerLayout = (LinearLayout) drawerLayout.findViewById(R.id.volunteer_ll);
		updateNumView = (TextView) drawerLayout.findViewById(R.id.update_num_tv);
		pointNumView = (TextView) drawerLayout.findViewById(R.id.point_num_tv);
		unfinishNumView = (TextView) drawerLayout.findViewById(R.id.unfinish_num_tv);
		newView = (TextView) drawerLayout.findViewById(R.id.new_tv);
		// All these views route to onClick, which dispatches on the view id.
		avatarView.setOnClickListener(this);
		userNameView.setOnClickListener(this);
		countryLayout.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		pointLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		volunteerLayout.setOnClickListener(this);
		cleanLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		ipsetLayout = (LinearLayout) drawerLayout.findViewById(R.id.ipset_ll);
		ipsetView = (TextView) drawerLayout.findViewById(R.id.ipset_tv);
		ipsetLayout.setOnClickListener(this);
		adLayout = (LinearLayout) drawerLayout.findViewById(R.id.ad_ll);
		adLayout.setOnClickListener(this);

		volunteerLine = drawerLayout.findViewById(R.id.volunter_line);
		adLine = drawerLayout.findViewById(R.id.ad_line);
		ipsetLine = drawerLayout.findViewById(R.id.ipset_line);
		pointLine = drawerLayout.findViewById(R.id.point_line);

		// The volunteer row and its divider stay visible only in debug mode.
		if (!StoragePaths.debugMode) {
			volunteerLayout.setVisibility(View.GONE);
			volunteerLine.setVisibility(View.GONE);
		}

		// These rows and dividers are hidden in every mode, though their click listeners remain
		// attached.
		ipsetLayout.setVisibility(View.GONE);
		adLayout.setVisibility(View.GONE);
		adLine.setVisibility(View.GONE);
		ipsetLine.setVisibility(View.GONE);
		updateLine.setVisibility(View.GONE);
		updateLayout.setVisibility(View.GONE);
		pointLine.setVisibility(View.GONE);
		pointLayout.setVisibility(View.GONE);

		// Reads the saved server IP from the SETTING_PRE preferences, falling back to the
		// AppSettings default.
		String ip = SharedPrefs.getString(MarketApplication.a(), "SETTING_PRE", AppSettings.remoteIp.key,
				AppSettings.remoteIp.value);
		String countryName = null;
		// Linear search for the pair whose value equals the IP; the first match wins and supplies
		// the country name.
		for (int i = 0; i < this.countryIps.length; ++i) {
			BasicNameValuePair ipPair = this.countryIps[i];
			if (TextUtils.equals(ip, ipPair.getValue())) {
				countryName = ipPair.getName();
				break;
			}
		}

		// If no pair matches, countryName stays null and StringBuilder writes the text null before
		// the IP; an empty IP shows the fixed text instead.
		if (!TextUtils.isEmpty(ip)) {
			ipsetView.setText(new StringBuilder().append(countryName).append(ip).toString());
		} else {
			ipsetView.setText("no set ip");
		}
		DisplayMetrics displayMetrics = drawerLayout.getContext().getResources().getDisplayMetrics();
		// For example, a 1080-pixel-wide screen gives (int)(0.81 × 1080) = 874 pixels of drawer
		// width.
		int drawerWidth = (int) (0.81f * (float) displayMetrics.widthPixels);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		layoutParams.width = drawerWidth;
		// -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the drawer fills the full height.
		layoutParams.height = -1;
		contentView.setLayoutParams(layoutParams);
		// From here on, session user updates reach onUserInfo.
		UserSession.getInstance().addListener(this);
	}

	/**
	 * Time of the last badge recount in refreshBadges; starting at 0 makes the first call recount.
	 */
	private long lastClickTime = 0L;

	/**
	 * Every view wired in setup has a case here; any other id does nothing.
	 */
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_avatar:
			case R.id.user_name_tv: {
				UserInfoBean userInfo = UserSession.getInstance().getUserInfo();
				// With no user info in the session, avatar and name clicks do nothing.
				if (userInfo != null) {
					Intent intent1 = new Intent(activity, UCenterDetailActivity.class);
					activity.startActivity(intent1);
				}
				break;
			}
			case R.id.country_ll: {
				// Clearing the field means showProgressDialog is given null rather than an earlier
				// dialog.
				progressDialog = null;
				progressDialog = CommonUtils.showProgressDialog(activity, false, progressDialog);
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				// The base parameters are copied into a new list, so the request gets its own list
				// rather than DeviceInfo's.
				List<BasicNameValuePair> baseParams = DeviceInfo.getInstance(MarketApplication.a()).getBaseParams();
				nameValuePairs.addAll(baseParams);
				// The response is handled by the CountryInfoParser and SelectionDialogHost passed
				// in, both built with this menu.
				ApiClient.getInstance(MarketApplication.a()).sendRequestFull(MarketApplication.a(),
						"http://switch.example", "/setting/allCountry.htm", true, true,
						nameValuePairs, new SelectionDialogHost(this), new CountryInfoParser(this));
				break;
			}
			case R.id.update_ll: {
				Intent intent2 = new Intent(activity, AppUpdateActivity.class);
				activity.startActivity(intent2);
				break;
			}
			case R.id.point_ll: {
				Intent intent3 = new Intent(activity, GetMorePointActivity.class);
				activity.startActivity(intent3);
				break;
			}
			case R.id.share_ll: {
				UserInfoBean userInfo2 = UserSession.getInstance().getUserInfo();
				if (userInfo2 != null) {
					// Opening share clears the shareNew flag, so the next refreshBadges hides the
					// New label.
					SharedPrefs.putBoolean(activity, "SETTING_PRE", AppSettings.shareNew.key, false);
					ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
					builder.setContentTitle(activity.getString(R.string.app_name));
					builder.setContentDescription(activity.getString(R.string.app_share_desc));
					// The invite link carries the user's userId as its inviteCode, read again from
					// the session.
					ShareLinkContent shareLinkContent = builder.setImageUrl(Uri.parse("http://upload.example/conf/launcher/2/app_ic.png")).setContentUrl(Uri.parse("http://user.example/invite/click.htm?inviteCode=" + UserSession.getInstance().getUserInfo().userId + "&clientType=market")).build();
					Intent shareIntent = new Intent(activity, FacebookShareActivity.class);
					// Share type 1 and the built content travel to the share activity as intent
					// extras.
					shareIntent.putExtra("intent_share_type", 1);
					shareIntent.putExtra("intent_share_content", shareLinkContent);
					activity.startActivity(shareIntent);
				}
				break;
			}
			case R.id.clean_ll: {
				Intent intent4 = new Intent(activity, AppUpdateActivity.class);
				Activity context = activity;
				int position;
				// The clean tab: position 1 in left-to-right layouts and 0 in right-to-left ones.
				if (!DeviceInfo.getInstance(context).isRtl()) {
					position = 1;
				} else {
					position = 0;
				}
				// The update and clean rows both open AppUpdateActivity, but only this row passes
				// intent_position.
				intent4.putExtra("intent_position", position);
				activity.startActivity(intent4);
				break;
			}
			case R.id.follow_ll: {
				Intent intent5 = new Intent(activity, FollowUsActivity.class);
				activity.startActivity(intent5);
				break;
			}
			case R.id.setting_ll: {
				Intent intent6 = new Intent(activity, SettingActivity.class);
				activity.startActivity(intent6);
				break;
			}
			case R.id.feedback_ll: {
				Intent intent7 = new Intent(activity, FeedBackActivity.class);
				activity.startActivity(intent7);
				break;
			}
			case R.id.volunteer_ll: {
				Intent intent8 = new Intent(activity, VolunteerActivity.class);
				activity.startActivity(intent8);
				break;
			}
			case R.id.ad_ll: {
				Intent intent9 = new Intent(activity, AdListDetailActivity.class);
				activity.startActivity(intent9);
				break;
			}
			case R.id.ipset_ll: {
				// The selection resets to the first entry each time the dialog opens, matching the
				// 0 passed to setItems.
				selectedIndex = 0;
				// Labels follow the array order, so dialog entry i always stands for
				// countryIps[i].
				String[] targets = new String[this.countryIps.length];
				int index = 0;
				while (index < countryIps.length) {
					targets[index] = countryIps[index].getName();
					++index;
				}
				SelectDialogBuilder dialogBuilder = new SelectDialogBuilder(activity).setTitle("IP SET");
				new IpSetSelectListener(this);
				dialogBuilder.setItems(targets, 0)
						.setNegativeButton(new IpSetCancelListener(this))
						.setPositiveButton(new IpSetConfirmListener(this, targets)).create().show();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Counts download tasks that are AppBeans with getInMerIntegral above 0 and getIsActivate
	 * equal to 0 into the unfinished badge. It then sets MainActivity.updateAvailable when that
	 * badge or the update badge is visible, and shows the New label while shareNew is true. Two
	 * calls 400 ms apart skip the second recount but still refresh the indicator and the label
	 * from the current badge visibility.
	 */
	public final void refreshBadges() {
		long currentTimeMillis = System.currentTimeMillis();
		// recount unfinished point tasks at most once per second
		if (currentTimeMillis - lastClickTime >= 1000L) {
			lastClickTime = currentTimeMillis;
			int unfinishedCount = 0;
			for (DownloadTask task : DownloadManager2.getInstance(activity).getAllTasks()) {
				if (task != null && (task instanceof AppBean)) {
					AppBean bean = (AppBean) task;
					if (bean.getInMerIntegral() > 0 && bean.getIsActivate() == 0) {
						++unfinishedCount;
					}
				}
			}
			if (unfinishedCount > 0) {
				// Spaces pad the count inside the badge, so 3 shows as " 3 ".
				unfinishNumView.setText(" " + String.valueOf(unfinishedCount) + " ");
				unfinishNumView.setVisibility(View.VISIBLE);
			} else {
				unfinishNumView.setVisibility(View.GONE);
			}
		}
		if (unfinishNumView.getVisibility() == View.VISIBLE || updateNumView.getVisibility() == View.VISIBLE) {
			Activity target = this.activity;
			// The host passed to setup must be a MainActivity for this cast to succeed.
			MainActivity.updateAvailable = true;
			((MainActivity) target).updateUpdateIndicator();
		} else {
			Activity activity1 = this.activity;
			MainActivity.updateAvailable = false;
			((MainActivity) activity1).updateUpdateIndicator();
		}
		if (SharedPrefs.getBoolean(activity, "SETTING_PRE", AppSettings.shareNew.key,
				AppSettings.shareNew.value.booleanValue())) {
			newView.setVisibility(View.VISIBLE);
			newView.setText(" " + activity.getString(R.string.New) + " ");
		} else {
			newView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Opens or closes depending on drawerOpened. Opening sets the flag at once, so a quick second
	 * call closes the drawer instead of reopening it. After closing, the flag waits for
	 * onDrawerClosed.
	 */
	public final void toggleDrawer() {
		if (drawerOpened) {
			drawerLayout.closeDrawer(this.contentView);
		} else {
			// Making the layout visible first lets the panel appear even if the DrawerLayout was
			// set invisible or gone.
			drawerLayout.setVisibility(View.VISIBLE);
			drawerLayout.openDrawer(this.contentView);
			drawerOpened = true;
		}
	}

	/**
	 * Host set by setup; used to start activities, read preferences and load images, and cast to
	 * MainActivity in refreshBadges.
	 */
	Activity activity;
	/**
	 * Progress dialog created for the country request in onClick.
	 */
	ProgressDialog progressDialog;
	// country names paired with the IPs offered in the IP SET dialog
	final BasicNameValuePair[] countryIps = {new BasicNameValuePair("\u5df4\u897f", "203.0.113.1"),
			new BasicNameValuePair("\u6cf0\u56fd", "203.0.113.2"),
			new BasicNameValuePair("\u5370\u5ea6", "203.0.113.3"),
			new BasicNameValuePair("\u4fc4\u7f57\u65af", "203.0.113.4"),
			new BasicNameValuePair("\u6c99\u7279", "203.0.113.5"),
			new BasicNameValuePair("\u57c3\u53ca", "203.0.113.6"),
			new BasicNameValuePair("\u4e0d\u4e39", "203.0.113.7"),
			new BasicNameValuePair("\u5370\u5c3c", "203.0.113.8"),
			new BasicNameValuePair("\u65e5\u672c", "203.0.113.9"),
			new BasicNameValuePair("\u4f0a\u6717", "203.0.113.10"),
			new BasicNameValuePair("\u963f\u5c14\u53ca\u5229\u4e9a", "203.0.113.11"),
			new BasicNameValuePair("\u897f\u73ed\u7259", "203.0.113.12"),
			new BasicNameValuePair("\u5317\u7f8e", "203.0.113.13"), new BasicNameValuePair("null", "")};
	/**
	 * Index chosen in the IP SET dialog; onClick resets it to 0 each time the dialog opens.
	 */
	int selectedIndex = 0;

	@Override
	public final void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public final void onDrawerOpened(View drawerView) {
		drawerOpened = true;
	}

	@Override
	public final void onDrawerClosed(View drawerView) {
		drawerOpened = false;
	}

	@Override
	public final void onDrawerStateChanged(int newState) {
	}

	/**
	 * With a user and an image path, Glide loads the image as a bitmap and AvatarLoadListener
	 * shows it. A user with no path gets the default avatar and banner with no border. Null
	 * restores the logged-out look: login text and a hidden zero point badge.
	 */
	@Override
	public final void onUserInfo(UserInfoBean userInfo) {
		if (userInfo != null) {
			if (!TextUtils.isEmpty(userInfo.imagePath)) {
				com.bumptech.glide.request.RequestListener requestListener = new AvatarLoadListener(this);
				// into(width, height) loads an 80 dp square without a view target, so the bitmap
				// reaches the avatar only through AvatarLoadListener.
				Glide.with(activity).load(userInfo.imagePath).asBitmap().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).listener(requestListener).into(CommonUtils.dpToPx(80.0f), CommonUtils.dpToPx(80.0f));
			} else {
				// The border is reset because AvatarLoadListener sets 2 dp whenever an image
				// loads.
				avatarView.setBorderWidth(0.0f);
				avatarView.setImageResource(R.drawable.cehua_icon_user);
				bannerView.setImageResource(R.drawable.cehua_banner_user);
			}
			userNameView.setText(userInfo.userName);
			// The balance is padded with spaces like the other badges.
			pointNumView.setText(" " + String.valueOf(userInfo.balance) + " ");
			pointNumView.setVisibility(View.VISIBLE);
		} else {
			avatarView.setBorderWidth(0.0f);
			avatarView.setImageResource(R.drawable.cehua_icon_user);
			bannerView.setImageResource(R.drawable.cehua_banner_user);
			userNameView.setText(R.string.Log_in);
			pointNumView.setText(" 0 ");
			pointNumView.setVisibility(View.GONE);
		}
	}
}
