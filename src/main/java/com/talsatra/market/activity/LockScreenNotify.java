/*
 * Shows a screen over the lock screen that turns the display on and summarizes finished and failed
 * downloads. Each delivered intent with a non-empty success_string adds one to successCount, and
 * one with a non-empty failed_string adds one to failedCount. updateMessages then builds the two
 * message views from those counts. onCreate zeroes the counters but onNewIntent does not, so
 * repeated notifications to a running screen add up. The positive button opens the download
 * manager with auto-install and the most recent app bean; both buttons close the screen.
 */
package com.talsatra.market.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.lite.R;

public class LockScreenNotify extends BaseActivity implements
		View.OnClickListener {

	private AppBean downloadedApp;
	private View positiveButton;
	private View negativeButton;

	private TextView successMessageView;
	private TextView failedMessageView;

	/**
	 * The counters are static, so every instance shares them, and they survive until the next
	 * onCreate resets them.
	 */
	private static int successCount = 0;
	private static int failedCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		// lock the screen to its current orientation
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
			setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			// The rotation picks the orientation variant: ROTATION_0 makes both flags true, 90
			// sets only landscapeLong, 270 sets only standard, and 180 sets neither. So landscape
			// at 270 locks to REVERSE_LANDSCAPE, and portrait at 180 locks to REVERSE_PORTRAIT.
			final int rotation = getWindowManager().getDefaultDisplay()
					.getRotation();
			final boolean standard = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270);
			final boolean landscapeLong = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90);

			boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
			setRequestedOrientation(isLandscape ? (landscapeLong ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
					: (standard ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
							: ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT));
		}

		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_lockscreen);

		positiveButton = findViewById(R.id.positiveButton);
		negativeButton = findViewById(R.id.negativeButton);

		successMessageView = (TextView) findViewById(R.id.message1);
		failedMessageView = (TextView) findViewById(R.id.message2);

		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);

		// The reset applies only when the screen is created; a new intent delivered to the running
		// screen keeps and adds to the earlier counts.
		successCount = 0;
		failedCount = 0;
		updateMessages();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		updateMessages();

	}

	private void updateMessages() {
		Intent intent = getIntent();

		String success = intent.getStringExtra("success_string");
		String failed = intent.getStringExtra("failed_string");

		String[] defaultMessage1 = new String[] {
				getString(R.string.notify_downed_title),
				getString(R.string.notify_failed_title), };

		String message1 = null;
		String message2 = null;

		message1 = defaultMessage1[0];
		message2 = defaultMessage1[1];

		// Replaced on every update, so the positive button forwards the bean from the latest
		// intent, or null if that intent carried none.
		downloadedApp = intent.getParcelableExtra("intent_appbean");

		if (!TextUtils.isEmpty(success)) {
			successCount++;
		}
		if (!TextUtils.isEmpty(failed)) {
			failedCount++;
		}

		String newSuccess = "";
		String newFailed = "";
		// The placeholders are swapped by plain string replace, not by formatting; with
		// successCount 2, "%1$" becomes "2" and "%2$" becomes the plural appdownload_tasks string,
		// while a count of 1 uses appdownload_task.
		if (successCount > 0) {
			newSuccess = message1.replace("%1$", String.valueOf(successCount))
					.replace(
							"%2$",
							getString(successCount > 1 ? R.string.appdownload_tasks
									: R.string.appdownload_task));
		}
		if (failedCount > 0) {
			newFailed = message2.replace("%1$", String.valueOf(failedCount));
		}

		// A view with nothing to report is set to GONE, so the layout closes up around the other
		// message.
		if(!TextUtils.isEmpty(newSuccess)){
			successMessageView.setVisibility(View.VISIBLE);			
			successMessageView.setText(newSuccess);
		}else{
			successMessageView.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(newFailed)){
			failedMessageView.setVisibility(View.VISIBLE);

			failedMessageView.setText(newFailed);
		}else{
			failedMessageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.positiveButton:
			Intent intent = new Intent();
			intent.setClass(this, DownloadManagerActivity.class);
			intent.putExtra("intent_auto_install", true);
			intent.putExtra("intent_appbean", downloadedApp);
			startActivity(intent);
			// falls through to close this screen
		case R.id.negativeButton:
			finish();
			break;
		default:
			break;
		}
	}

}
