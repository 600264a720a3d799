/*
 * Shows the list of download tasks, and can also start a new download from a URI in the launching
 * intent or schedule the install of a finished app passed in it. The list adapter registers with
 * DownloadManager2 and AppPackageChangedReceiver in onCreate and unregisters in onDestroy, so it
 * receives progress and package events only while the screen exists. The screen starts in the
 * loading state, and DownloadListLoadTask is handed to the throttled executor to load the list.
 * Back returns to the main screen when the activity was opened from a data URI or a notification.
 */
package com.talsatra.market.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.talsatra.market.adapter.DownloadListAdapter;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.MediaType;
import com.talsatra.market.executor.ThrottledRunnable;
import com.talsatra.market.lite.R;
import com.talsatra.market.receiver.AppPackageChangedReceiver;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.util.TraceUtil;
import com.talsatra.market.view.CustomeListView;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagerActivity extends BaseActivity implements
		View.OnClickListener {

	protected LinearLayout titleBackLayout;

	private ImageView fileButton;

	protected LinearLayout baseContainer;

	protected TextView backTitle;

	private CustomeListView appListView;

	private LinearLayout noDataLayout;

	private TextView noDataButton;

	DownloadListAdapter downloadAdapter;
	
	RelativeLayout loadingLayout = null;

	/**
	 * The adapter is built on this list, and the activity never replaces it, so the adapter keeps
	 * seeing the same instance.
	 */
	private List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();

	/**
	 * Runs the delayed install task; it is created with this activity.
	 */
	DownloadListHandler handler2 = new DownloadListHandler(this);
	
	/**
	 * Set when the intent carried a data URI; together with isFromNotify it decides whether
	 * onBackPressed returns to the main screen.
	 */
	private boolean hasDataIntent = false;
	
	private boolean isFromNotify = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_download_activity);
		titleBackLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		backTitle = (TextView) findViewById(R.id.back_title);
		backTitle.setText(getResources().getString(R.string.download_manager));
		titleBackLayout.setOnClickListener(new DownloadManagerBackListener(
				this));

		fileButton = (ImageView) findViewById(R.id.file_iv);
		fileButton.setOnClickListener(this);
		baseContainer = (LinearLayout) findViewById(R.id.base_container);
		LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.download_manager_fragment, baseContainer, true);
		appListView = (CustomeListView) findViewById(R.id.app_listview);
		noDataLayout = (LinearLayout) findViewById(R.id.downmanager_nodata);
		noDataButton = (TextView) findViewById(R.id.downmanager_nodata_btn);
		loadingLayout = (RelativeLayout) findViewById(R.id.search_loading_layout);
		noDataButton.setOnClickListener(this);
		// State 1 shows only the loading layout while the task list has not yet loaded.
		setViewState(1);

		downloadAdapter = new DownloadListAdapter(downloadTasks, this);
		appListView.setAdapter(downloadAdapter);
		downloadAdapter.setListView(appListView);
		// These registrations are paired with the removals in onDestroy, so the adapter stops
		// getting download and package callbacks once the screen is gone.
		DownloadManager2.getInstance(this).addListener(downloadAdapter);
		AppPackageChangedReceiver.addListener(downloadAdapter);

		// Store the current time, at most once every two hours
		long currentTimeMillis = System.currentTimeMillis();
		long lastTime = SharedPrefs.getLong(DownloadManagerActivity.this,
				"SETTING_PRE", AppSettings.downloadFbLast.key,
				AppSettings.downloadFbLast.value.longValue());
		final long splashTimeDuration = currentTimeMillis - lastTime;
		// 7200000 ms is 2 h × 3600 s × 1000 ms; the test is strictly greater, so a gap of exactly
		// two hours does not yet update the stored time.
		if (splashTimeDuration > 7200000L) {
			SharedPrefs.putLong(DownloadManagerActivity.this,
					"SETTING_PRE", AppSettings.downloadFbLast.key,
					currentTimeMillis);
		}
		
		Intent intent = getIntent();
		try {
			if (intent != null) {
				isFromNotify = intent.getBooleanExtra("intent_is_from_notify", false);
				Uri data = intent.getData();
				if (data != null) {
					// The bean is built from the URI alone, and its last path segment serves as
					// both display name and download name.
					String fileName = data.getLastPathSegment();
					String appUrl = data.toString();
					AppBean appbean = new AppBean();
					final String iconPath = "";
					appbean.setIconpath(iconPath);
					appbean.setDownloadUrl(appUrl);
					appbean.setName(fileName);
					appbean.setDownloadName(fileName);
					final String dir = StoragePaths.appDir;
					final MediaType type = MediaType.APP;
					// The URL's hashCode sets the save path, the download id and the bean id, so
					// opening the same URL again maps to the same task. For a hash of 42 the path
					// is appDir + "42" + the first APP extension and the id is 42; String.hashCode
					// can be negative, which puts a minus sign in the file name.
					appbean.setDownloadSavePath(dir + appUrl.hashCode()
							+ type.extensions[0]);
					appbean.setDownloadId(String.valueOf(appUrl.hashCode()));
					appbean.setId(appUrl.hashCode());

					CommonUtils.startDownload(DownloadManagerActivity.this,
							appbean);
					hasDataIntent = true;
				} else {
					hasDataIntent = false;
				}
				final boolean autoInstall = intent.getBooleanExtra(
						"intent_auto_install", false);
				// An install is scheduled only when a bean is present and already has
				// STATUS_FINISHED; in every other case nothing is scheduled.
				if (autoInstall) {
					AppBean app = (AppBean) intent
							.getParcelableExtra("intent_appbean");
					if (null != app
							&& app.getDownloadStatus() == DownloadTask.STATUS_FINISHED) {
						// The install runs 800 ms later on handler2, not during onCreate.
						handler2.postDelayed(
								new AppInstallTask(DownloadManagerActivity.this,
										app), 800);
					}
				}
			} else {
				hasDataIntent = false;
			}
		} catch (Exception e) {
			// Any failure while reading the intent is only logged, and the list is still loaded
			// below.
			TraceUtil.logFallback();
		}
		ThrottledRunnable.execute(new DownloadListLoadTask(this), true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadManager2.getInstance(this).removeListener(downloadAdapter);
		AppPackageChangedReceiver.removeListener(downloadAdapter);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first; the main screen is then brought back, using this
		// task's id, only for launches from a data URI or a notification.
		super.onBackPressed();
        if(hasDataIntent || isFromNotify){
        	CommonUtils.backToMainIfNeeded(DownloadManagerActivity.this, getTaskId());
        }
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		case R.id.file_iv:
			// Opens the file picker at the media directory.
			Intent intent = new Intent(this, FilePickerActivity.class);
			intent.putExtra("nononsense.intent.START_PATH", StoragePaths.mediaDir);
			intent.putExtra("nononsense.intent.MODE", 2);
			startActivityForResult(intent, 12289);
			break;
		case R.id.downmanager_nodata_btn:
			// When there are no downloads, this button only closes the screen.
			finish();
			break;
		}
	}
	
	/**
	 * For state 1 (loading), 2 (list) and 3 (no data), exactly one of the three views is visible;
	 * any other value leaves the visibility unchanged.
	 */
	public final void setViewState(int state) {
		switch (state) {
		case 1:
			noDataLayout.setVisibility(View.GONE);
			appListView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			noDataLayout.setVisibility(View.GONE);
			appListView.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			break;
		case 3:
			noDataLayout.setVisibility(View.VISIBLE);
			appListView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			break;
		}
	}
}
