/*
 * A start screen that shows its layout, then, after 500 ms, runs StartTaskRunner through handler7.
 * Meanwhile it installs the shortcut, copies the firstStart flag and the incremented open count
 * into StoragePaths, and applies the saved language to this activity's resources. launchMain opens
 * MainActivity and closes this screen.
 */
package com.talsatra.market.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talsatra.market.account.ShortcutInstaller;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.StoragePaths;

import java.util.Locale;

public class StartActivity extends BaseActivity {

	// 设置最小显示
	private Handler handler7 = new Handler();

	/**
	 * finish() removes the start screen from the back stack, so pressing back in MainActivity does
	 * not return here.
	 */
	static void launchMain(StartActivity activity) {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_start_activity);

		// 延迟跳转
		handler7.postDelayed(new StartTaskRunner(this), 500);

		ShortcutInstaller shortcutInstaller = new ShortcutInstaller("never_check_shortCut");
		shortcutInstaller.createShortcut(this);

		// 根据设置，统计数据
		boolean enable = SharedPrefs.getBoolean(this, "SETTING_PRE", AppSettings.firstStart.key, AppSettings.firstStart.value);

		// The saved flag is copied into a static field, where other code can read it without the
		// preferences.
		StoragePaths.enabled = enable;

		// 根据设置，统计数据
		int openTimes = SharedPrefs.getInt(this, "SETTING_PRE", AppSettings.openTimes.key,
				AppSettings.openTimes.value);

		// The open count is read, incremented and saved again; for example, a stored 3 becomes 4
		// in both StoragePaths.retryCount and the preference.
		StoragePaths.retryCount = openTimes;
		StoragePaths.retryCount++;
		SharedPrefs.putInt(this, "SETTING_PRE", AppSettings.openTimes.key, StoragePaths.retryCount);

		String comparevalue = SharedPrefs
			.getString(this, "SETTING_PRE", AppSettings.languageValue.key,
						AppSettings.languageValue.value);
		if (this != null) {
			// With no saved language, the device default locale string, such as "en_US", is used
			// instead.
			if (TextUtils.isEmpty(comparevalue)) {
				comparevalue = Locale.getDefault().toString();
			}
			Locale locale = null;
			// "zh_CN" gives Locale("zh", "CN") and "en" gives Locale("en"); a value with more
			// underscores uses only its first two parts.
			if (comparevalue.contains("_")) {
				String[] parts = comparevalue.split("_");
				locale = new Locale(parts[0], parts[1]);
			} else {
				locale = new Locale(comparevalue);
			}
			final Resources resources = this.getResources();
			if (resources != null) {
				Configuration config = resources.getConfiguration();
				if (config != null) {
					config.locale = locale;
				}
				DisplayMetrics dm = resources.getDisplayMetrics();
				if (config != null && dm != null) {
					// Writes the new locale into this activity's Resources, so strings loaded
					// after this use the chosen language.
					resources.updateConfiguration(config, dm);
				}
			}
		}
	}
}
