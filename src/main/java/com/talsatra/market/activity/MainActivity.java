/*
 * Hosts the store's main screen: a five-page pager with a tab strip, a side drawer run by
 * SlideMenu, and header buttons for the drawer, search and downloads. onCreate builds the
 * fragments and titles in display order (reversed in RTL), then wires the pager, strip and drawer.
 * It also starts several singletons and sets StoragePaths.initialized from the physical screen
 * size. Finally it posts a startup task to handler3 after 2 s. The static instance field points at
 * this activity from onCreate until onDestroy. Back first closes an open drawer, then sends other
 * tabs back to Home, and only on Home runs the two-press exit driven by exitArmed and handler3.
 * Download path changes from DownloadManager2 are handed to handler3 as message 0.
 */
package com.talsatra.market.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsatra.market.account.AdListCache;
import com.talsatra.market.account.CrashHandler;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.account.DownloadWatcher;
import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.account.VideoAd;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.adapter.MainPagerAdapter;
import com.talsatra.market.bean.UpdateBean;
import com.talsatra.market.dialog.BannerController;
import com.talsatra.market.dialog.CustomDialog;
import com.talsatra.market.dialog.CustomDialogBuilder;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.PathListener;
import com.talsatra.market.fragment.FeaturedListFragment;
import com.talsatra.market.fragment.GameFeatureFragment;
import com.talsatra.market.fragment.HomeCardFragment;
import com.talsatra.market.fragment.HomeFragment;
import com.talsatra.market.fragment.TopWallpaperFragment;
import com.talsatra.market.fragment.YoutubeFragment;
import com.talsatra.market.homepage.card.HomeCard;
import com.talsatra.market.homepage.card.HomeCardFactory;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.view.AppViewPager;
import com.talsatra.market.view.PagerSlidingTabStrip;
import com.walkfree.internal.MiniPushSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Main screen with Home, App, Game, Music and Wallpaper tabs, a side drawer, and a two-press
 * exit on the home tab.
 */
public class MainActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, PathListener {

	/**
	 * Set at the start of onCreate and cleared before super.onDestroy, so it is null whenever no
	 * live main screen exists.
	 */
	public static MainActivity instance = null;
	/**
	 * Read by updateUpdateIndicator to show or hide updateNumView.
	 */
	public static boolean updateAvailable = false;

	protected PagerSlidingTabStrip tabStrip;
	
	protected MainPagerAdapter adapter;
	private RelativeLayout userLayout;
	private RelativeLayout downloadLayout;
	public AppViewPager pager;
	private LinearLayout searchLayout;
	public ImageView updateNumView;
	
	TextView downloadNumView;
	
	public SlideMenu drawerController;

	private List<Fragment> fragments;

	

	/**
	 * Index of the visible page; onCreate sets it to the Home index and onPageSelected keeps it
	 * current.
	 */
	protected int currentPage = 0;

	DownloadWatcher updateChecker;
	private PopupWindow popupWindow;

	/**
	 * While true, the next Back on Home only shows the exit hint and clears this flag; while
	 * false, Back leaves the activity.
	 */
	boolean exitArmed = true;
	public MainActivityHandler handler3;
	
    private DrawerLayout drawerLayout;
    
    private BannerController mainTask = null;

	/**
	 * When more than 86,400,000 ms (one day) have passed since the last check, it only stores the
	 * current time. The update dialog appears only if no check is due, skipUpdateCheck is false,
	 * DownloadManager2 reports no newer version, and the launch intent carries an update_bean.
	 */
	void checkUpdate() {
		if (updateChecker == null) {
			updateChecker = new DownloadWatcher(this);
		}
		boolean skipUpdateCheck = SharedPrefs.getBoolean(this, "SETTING_PRE",
				AppSettings.skipUpdateCheck.key,
				AppSettings.skipUpdateCheck.value);
		long lastCheck = SharedPrefs.getLong(this, "SETTING_PRE",
				AppSettings.lastUpdateCheck.key,
				AppSettings.lastUpdateCheck.value);
		long now = System.currentTimeMillis();
		// at most one check per day
		if (now - lastCheck > 86400000L) {
			DownloadWatcher watcher = updateChecker;
			SharedPrefs.putLong(this, "SETTING_PRE", AppSettings.lastUpdateCheck.key, now);
		} else if (skipUpdateCheck) {
			DownloadWatcher watcher = updateChecker;
		} else if (DownloadManager2.getInstance(this).hasNewerVersion) {
			DownloadWatcher watcher = updateChecker;
		} else {
			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.getParcelable("update_bean") != null) {
				DownloadWatcher watcher = updateChecker;
				// the new version's log; a forced update has no No and can't be dismissed
				UpdateBean update = extras.getParcelable("update_bean");
				// One listener serves both buttons, and it gets the watcher along with the update
				// bean.
				UpdateClickListener listener = new UpdateClickListener(watcher, update);
				CustomDialogBuilder builder = new CustomDialogBuilder(this)
						.setTitle(getString(R.string.self_new_version))
						.setMessage(update.updatelogs)
						.setPositiveButton(R.string.update, listener);
				if (update.foreUpdate != 1) {
					builder.setNegativeButton(R.string.Cancel, listener);
				}
				CustomDialog dialog = builder.create();
				dialog.setCancelable(update.foreUpdate != 1);
				dialog.show();
			}
		}
	}

	/**
	 * The check time is stored before the request is sent, so a failed request is not repeated
	 * until a day has passed. The answer is handled by EmptyMainCallback and SettingsParser.
	 */
	void checkSwitchSite() {
		long lastCheck = SharedPrefs.getLong(this, "SETTING_PRE",
				AppSettings.lastSwitchSiteCheck.key,
				AppSettings.lastSwitchSiteCheck.value);
		long now = System.currentTimeMillis();
		// ask the server at most once per day, otherwise use the stored value
		if (now - lastCheck > 86400000L) {
			SharedPrefs.putLong(this, "SETTING_PRE", AppSettings.lastSwitchSiteCheck.key, now);
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			ApiClient.getInstance(this).sendRequestFull(this,
					"http://switch.sitecenter.example", "/setting/switchSite.htm",
					false, true, params, new EmptyMainCallback(this),
					new SettingsParser(this));
		} else {
			// Within the day, the volunteer flag the last answer stored is loaded instead of asking
			// the server.
			StoragePaths.debugMode = SharedPrefs.getBoolean(this, "SETTING_PRE",
					AppSettings.volunteerOpen.key,
					AppSettings.volunteerOpen.value);
		}
	}

	/**
	 * Re-arms the two-press exit once the 2 s after the first Back have passed.
	 */
	void refreshUpdateNum() {
		exitArmed = true;
	}

	/**
	 * Asks at run time for the permissions the manifest lists that the system has not granted.
	 */
	void checkPermission() {
		// Runs only on API 23 and later, and only when storage writing is not yet granted; storage
		// and phone state are then requested together under request code 1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE }, 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Published before the layout is built, so code reaching MainActivity.instance during
		// startup finds this activity.
		instance = this;

		setContentView(R.layout.layout_main_activity);

		FragmentManager fm = getSupportFragmentManager();
		Context context = getApplicationContext();

		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
			fragments.add(new HomeFragment());
			fragments.add(new FeaturedListFragment());
			fragments.add(new GameFeatureFragment());
			fragments.add(new HomeCardFragment());
			fragments.add(new TopWallpaperFragment());

			// In RTL the tabs are reversed to Wallpaper, Music, Game, App, Home; the titles below
			// follow the same order.
			if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
				Collections.reverse(fragments);
			}
		}
		List<Fragment> list = fragments;

		String[] items;

		if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
			items = new String[] {
					this.getResources().getString(R.string.wallpaper),
					this.getResources().getString(R.string.music),
					this.getResources().getString(R.string.game),
					this.getResources().getString(R.string.app),
					this.getResources().getString(R.string.home), };
		} else {
			items = new String[] {
					this.getResources().getString(R.string.home),
					this.getResources().getString(R.string.app),
					this.getResources().getString(R.string.game),
					this.getResources().getString(R.string.music),
					this.getResources().getString(R.string.wallpaper), };
		}

		adapter = new MainPagerAdapter(fm, context, list, items);
		pager = (AppViewPager) findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		tabStrip.pageChangeListener = this;

		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		final int pageMargin = 0;
		// A limit of 6 exceeds the five pages, so every tab fragment stays alive once created.
		pager.setOffscreenPageLimit(6);

		pager.setPageMargin(pageMargin);
		tabStrip.enableExpandTabs();
		tabStrip.setViewPager(pager);
		
		tabStrip.resetDividerColor();
		tabStrip.setBackgroundResource(R.drawable.title_focus);
		tabStrip.resetTabTextColor();
		tabStrip.setSelectedTextColor(0xFF00A1EC);
		tabStrip.setIndicatorColor(R.color.blue_nav);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		tabStrip.setTabTextSize(12);
		tabStrip.hideUnderline();
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		tabStrip.setDividerPadding((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6, dm));
		tabStrip.setTabPaddingHorizontal((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));

		// Opens on Home, which is the last index (4) in RTL and 0 otherwise; refreshTabText then
		// redraws the titles for that selection.
		if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
			currentPage = adapter.getCount() - 1;
		} else {
			currentPage = 0;
		}
		pager.setCurrentItem(currentPage);
		tabStrip.refreshTabText();

		userLayout = (RelativeLayout) findViewById(R.id.home_user_ll);
		updateNumView = (ImageView) findViewById(R.id.home_update_num_tv);

		searchLayout = (LinearLayout) findViewById(R.id.search_ll);
		downloadLayout = (RelativeLayout) findViewById(R.id.home_download_rl);
		downloadNumView = (TextView) findViewById(R.id.download_num_tv);

		// Created before checkSwitchSite and the drawer setup; onBackPressed, onPathChanged and
		// the 2 s startup task all post through it.
		handler3 = new MainActivityHandler(this);
        // before the drawer is set up, so the volunteer row follows the stored switch answer
        checkSwitchSite();
        drawerLayout = (DrawerLayout) findViewById(R.id.layout_home_slide);
        drawerController = new SlideMenu(drawerLayout);
        drawerController.setup(this);

		updateUpdateIndicator();

		userLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);

		// Registers for download path changes, delivered to onPathChanged; onDestroy removes this
		// listener.
		DownloadManager2.getInstance(this).addStatusListener(this);
		
		MiniPushSDK.onLaunch(this);
		
		NativeAdManager.getInstance();
		
		MusicPlayer.getInstance();
		VideoAd.getInstance(getApplicationContext());
		AdListCache.getInstance(this);
		
		// Real size and metrics include system bars. For example, 1080x1920 px at 420 dpi gives
		// 2.571 by 4.571 inches, a diagonal of about 5.245, which passes the check. Width and
		// height follow the current orientation, so that panel passes in portrait but not in
		// landscape.
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getRealSize(size);
						
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		
		// large screen: diagonal of at least 5.2 inches and at least 1080x1920 pixels
		if(Math.sqrt(Math.pow(size.x/metrics.xdpi, 2) +
	    		  Math.pow(size.y/metrics.ydpi, 2)) >= 5.2
	    		  && metrics.widthPixels >= 1080
	    		  && metrics.heightPixels >= 1920){
			StoragePaths.initialized = true;
		}else{
			StoragePaths.initialized = false;
		}
		
		SharedPrefs.getBoolean(
				context,
				"SETTING_PRE",
				AppSettings.welcomeOpen.key,
				AppSettings.welcomeOpen.value);
		
		
		// StartupCheckTask runs on handler3 about 2000 ms after creation, once the first layout
		// has had time to settle.
		handler3.postDelayed(new StartupCheckTask(this), 2000);		
		
		CrashHandler.getInstance().uploadCrashLogs(this);
		
		
	}



	@Override
	protected void onResume() {
		super.onResume();
		
		
		if(drawerController != null){
			drawerController.refreshBadges();
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Each card the factory holds saves its state; SparseArray keys can be sparse, so cards
		// are reached through keyAt rather than by index.
		SparseArray<HomeCard> cards = HomeCardFactory.getInstance().getCards();
		if(cards != null){
			for(int i = 0 ; i < cards.size() ; i++){
				HomeCard card = cards.get(cards.keyAt(i));
				card.saveState();
			}
		}
	}

	@Override
	protected void onDestroy() {
		instance = null;

		super.onDestroy();
		
		DownloadManager2.getInstance(this).removeStatusListener(this);
		// Undoes the registrations made in onCreate and checkUpdate with the shared download
		// manager singleton.
		DownloadManager2.getInstance(this).removeListener(updateChecker);
		DownloadManager2.getInstance(this);
				
		// Detaches the drawer controller from the session so it no longer gets user updates after
		// this screen is gone.
		if(drawerController != null){
			UserSession.getInstance().removeListener(drawerController);
		}
		
		
	}

	public final void updateUpdateIndicator() {
		if (updateAvailable) {
			updateNumView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the indicator's space, so the header layout does
			// not shift.
			updateNumView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		
		
		currentPage = position;

		

	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_user_ll:
			if(drawerController != null){
				drawerController.toggleDrawer();
			}
			
			
			break;
		case R.id.search_ll:
			Intent intent = new Intent(MainActivity.this,
					SearchActivity.class);
			intent.putExtra("intent_search_type", 0);
			startActivity(intent);
			break;
		case R.id.home_download_rl:
			startActivity(new Intent(MainActivity.this,
					DownloadManagerActivity.class));
			break;

		case R.id.ok_tv:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		
		// The drawer closes only when it is marked open and its layout is visible; otherwise Back
		// falls through to the tab handling.
		if(drawerController != null && drawerController.drawerOpened
				&& drawerController.drawerLayout != null && drawerController.drawerLayout.getVisibility() == View.VISIBLE){
			drawerController.toggleDrawer();
		}else{
			
			Fragment f = adapter.getItem(pager
					.getCurrentItem());

			
	
			if (f != null) {
				// A YoutubeFragment first steps back through its own history; when it cannot, it
				// and every other non-Home tab jump to Home (index 4 in RTL, 0 otherwise) and
				// consume the press.
				if (f instanceof YoutubeFragment) {
					YoutubeFragment ynFragment = (YoutubeFragment) f;
					if (ynFragment.isGoBackEnabled()) {
						ynFragment.goBack();
						return;
					} else {
						if (DeviceInfo.getInstance(getApplicationContext())
								.isRtl()) {
							pager.setCurrentItem(adapter.getCount() - 1);
							return;
						} else {
							pager.setCurrentItem(0);
							return;
						}
					}
				}else if(f instanceof HomeFragment){
					// the home tab goes on to the exit handling below
				}else{
					if (DeviceInfo.getInstance(getApplicationContext())
							.isRtl()) {
						pager.setCurrentItem(adapter.getCount() - 1);
						return;
					} else {
						pager.setCurrentItem(0);
						return;
					}
					
				}
			}
			

	
			// The first Back on Home shows the hint, clears exitArmed and posts MainRefreshTask
			// 2000 ms later; a second Back before the flag is true again reaches
			// super.onBackPressed and leaves.
			if (exitArmed) {
				exitArmed = false;
				showMsg(R.string.please_press_toExit);
				handler3.postDelayed(new MainRefreshTask(this), 2000);
	
			} else {			
				
				
				super.onBackPressed();
	
				
			}
		}

		
		
		
	}

	@Override
	public final void onPathChanged(String path) {
		
		// handler3 is null only before onCreate creates it; the path goes out as the message
		// object with what set to 0, so the handler's looper processes it.
		if(handler3 != null) {
			handler3.sendMessage(handler3.obtainMessage(0, path));
		}
		
	}
}
