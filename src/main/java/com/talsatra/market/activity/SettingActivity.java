/*
 * A settings screen that loads saved preferences from the "SETTING_PRE" store into its check boxes
 * and counters in initContent, and writes each change back as the user clicks in onClick. The
 * download folder is chosen through a file picker started with request code 0x3001, and
 * onActivityResult applies the result to StoragePaths and saves it. The auto-install box follows
 * whether the accessibility service is on, and is checked again on each onResume. The task counter
 * is kept between 1 and 4 by turning the add and delete buttons on and off. Language and country
 * are chosen through a dialog and a network request, both handled by listener classes bound to
 * this activity.
 */
package com.talsatra.market.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.account.DownloadWatcher;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.dialog.CustomDialogBuilder;
import com.talsatra.market.dialog.SelectDialogBuilder;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.AccessibilityHelper;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public class SettingActivity extends BaseCustomTitleActivity implements
		View.OnClickListener {

	/**
	 * Made in initContent before any click can happen, because the auto-install click posts
	 * message 2 to it.
	 */
	private WarningDialogHandler handler6;
	private LinearLayout sdcardLayout;
	private TextView downloadDirText;
	/**
	 * Each box mirrors one boolean preference, and its case in onClick writes the new state back.
	 */
	private CheckBox installNowCheck, autoInstallCheck, storageSavingCheck;

	private LinearLayout languageLayout, countryLayout,
			followLayout, showAdultLayout, checkNewLayout;
	private TextView taskText;
	private ImageView addButton, delButton;
	private ImageView followVkImage;
	private TextView otherText;
	private View checkNewLine, showAdultLine;
	private DownloadWatcher downloadListener;
	/**
	 * Set from CommonUtils.showProgressDialog just before the country-list request is sent.
	 */
	ProgressDialog progressDialog;
	private CheckBox switchPushCheck,switchPushUpdateCheck;
	CheckBox sexyCheck;

	@Override
	protected final String getTitleText() {
		return getResources().getString(R.string.settings);
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.setting_layout;
	}

	@Override
	protected final void initContent() {
		handler6 = new WarningDialogHandler(this);

		installNowCheck = (CheckBox) findViewById(R.id.setting_intallnow_btn);
		installNowCheck.setOnClickListener(this);
		autoInstallCheck = (CheckBox) findViewById(R.id.setting_autointall_btn);
		storageSavingCheck = (CheckBox) findViewById(R.id.storage_saving_btn);
		storageSavingCheck.setOnClickListener(this);

		switchPushCheck = (CheckBox) findViewById(R.id.setting_switchpush_btn);
		switchPushCheck.setOnClickListener(this);
		switchPushUpdateCheck = (CheckBox) findViewById(R.id.setting_switchpush_update_btn);
		switchPushUpdateCheck.setOnClickListener(this);
		
		sexyCheck = (CheckBox) findViewById(R.id.setting_sexy_btn);
		sexyCheck.setOnClickListener(this);
		
		sdcardLayout = (LinearLayout) findViewById(R.id.set_sdcard_ll);
		downloadDirText = (TextView) findViewById(R.id.download_dir_tv);
		// The label shows the current StoragePaths.mediaDir, with its trailing slash, followed by
		// a caption; onActivityResult rewrites it after a new folder is picked.
		downloadDirText.setText(StoragePaths.mediaDir + "  "
				+ getString(R.string.music_in_this));
		sdcardLayout.setOnClickListener(this);

		languageLayout = (LinearLayout) findViewById(R.id.set_language_ll);
		languageLayout.setOnClickListener(this);
		countryLayout = (LinearLayout) findViewById(R.id.set_country_ll);
		countryLayout.setOnClickListener(this);
		followLayout = (LinearLayout) findViewById(R.id.setting_follow_ll);
		followLayout.setOnClickListener(this);
		checkNewLayout = (LinearLayout) findViewById(R.id.setting_check_new);
		checkNewLayout.setOnClickListener(this);
		otherText = (TextView) findViewById(R.id.other_tv);
		checkNewLine = findViewById(R.id.check_new_line);
		showAdultLine = (ImageView) findViewById(R.id.show_adult_line);
		showAdultLayout = (LinearLayout) findViewById(R.id.show_adult_ll);
		// These rows are always hidden here; checkNewLayout still gets a click listener, but its
		// onClick case does nothing.
		checkNewLayout.setVisibility(View.GONE);
		otherText.setVisibility(View.GONE);
		checkNewLine.setVisibility(View.GONE);
		showAdultLayout.setVisibility(View.GONE);
		showAdultLine.setVisibility(View.GONE);

		addButton = (ImageView) findViewById(R.id.setting_add_btn);
		delButton = (ImageView) findViewById(R.id.setting_del_btn);
		taskText = (TextView) findViewById(R.id.setting_task_tv);
		followVkImage = (ImageView) findViewById(R.id.follow_us_vk);

		// The default locale's country is upper-cased and compared with "RU"; only that country
		// shows the follow image.
		String country = Locale.getDefault().getCountry().toUpperCase();
		if (TextUtils.equals(country, "RU")) {
			followVkImage.setVisibility(View.VISIBLE);
		} else {
			followVkImage.setVisibility(View.GONE);
		}

		addButton.setOnClickListener(this);
		delButton.setOnClickListener(this);

		// Each preference read passes the store name "SETTING_PRE" with the key and default value
		// from its AppSettings entry, so a missing key gives that entry's value.
		boolean installNow = SharedPrefs.getBoolean(this,
				"SETTING_PRE",
				AppSettings.settingNotification.key,
				AppSettings.settingNotification.value);

		installNowCheck.setChecked(installNow);
		// Below API 16 the auto-install box is forced off, cannot be clicked and gets no listener;
		// from API 16 on, a click opens the accessibility settings.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			autoInstallCheck.setChecked(false);
			autoInstallCheck.setClickable(false);
		} else {
			autoInstallCheck.setOnClickListener(this);
		}

		boolean storageSaving = SharedPrefs.getBoolean(this,
				"SETTING_PRE", AppSettings.storageSaving.key,
				AppSettings.storageSaving.value);

		storageSavingCheck.setChecked(storageSaving);
		
		// This box is backed by the appFirstStart key, and its click case writes to the same key.
		boolean switchPush = SharedPrefs.getBoolean(this,
				"SETTING_PRE", AppSettings.appFirstStart.key,
				AppSettings.appFirstStart.value);
		switchPushCheck.setChecked(switchPush);
		
		boolean switchPushUpdate = SharedPrefs.getBoolean(this,
				"SETTING_PRE", AppSettings.pushUpdateSwitch.key,
				AppSettings.pushUpdateSwitch.value);
		switchPushUpdateCheck.setChecked(switchPushUpdate);
		
		boolean sexy = SharedPrefs.getBoolean(this,
				"SETTING_PRE", AppSettings.adultContentDisplay.key,
				AppSettings.adultContentDisplay.value);
		sexyCheck.setChecked(sexy);

		int taskmun = SharedPrefs.getInt(this, "SETTING_PRE",
				AppSettings.taskNum.key, AppSettings.taskNum.value);
		taskText.setText(String.valueOf(taskmun));
		// Turns the +/- buttons on or off for the stored count before the user can press them.
		updateButtonStates(taskmun);
		// Removed from DownloadManager2 in onDestroy.
		downloadListener = new DownloadWatcher(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This box does not read a preference; it follows the accessibility service, so coming
		// back from the system settings screen updates it.
		if (AccessibilityHelper.isAccessibilityServiceEnabled()) {
			autoInstallCheck.setChecked(true);
		} else {
			autoInstallCheck.setChecked(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadManager2.getInstance(this).removeListener(downloadListener);
	}

	@Override
	public void onClick(View view) {
		// Stays 0, the "Auto-detected" entry, when the stored language name matches no option.
		int selectedLanguage = 0;
		switch (view.getId()) {
		case R.id.setting_switchpush_btn:
			// The click listener runs after the CheckBox has toggled, so isChecked returns the new
			// state.
			boolean switchPush = switchPushCheck.isChecked();
			SharedPrefs.putBoolean(this, "SETTING_PRE",AppSettings.appFirstStart.key,switchPush);
			break;
		case R.id.setting_switchpush_update_btn:
			boolean switchPushUpdate = switchPushUpdateCheck.isChecked();
			SharedPrefs.putBoolean(this, "SETTING_PRE",AppSettings.pushUpdateSwitch.key,switchPushUpdate);
			break;
		case R.id.setting_sexy_btn:
			// Turning the option off takes effect at once, in the preference and in DeviceInfo;
			// turning it on only opens a yes/no dialog, and the two listener classes handle the
			// answer.
			if (!sexyCheck.isChecked()) {
				sexyCheck.setChecked(false);
				SharedPrefs.putBoolean(this, "SETTING_PRE",AppSettings.adultContentDisplay.key,false);
				DeviceInfo.getInstance(this).setSexySwitch(false);
			} else {
				CustomDialogBuilder sexyOpenAdBuilder = new CustomDialogBuilder(
						this);
				sexyOpenAdBuilder.setTitle(getString(R.string.app_name));
				sexyOpenAdBuilder.setMessage(getString(R.string.sexy_tip_msg_open));
				sexyOpenAdBuilder.setNegativeButton(R.string.no,new DisableOnClickListener(this));
				sexyOpenAdBuilder.setPositiveButton(R.string.yes,new EnableOnClickListener(this));
				sexyOpenAdBuilder.create().show();
			}
			break;
		case R.id.set_sdcard_ll:
			// pick a single download directory
			Intent i = new Intent(this,
					FilePickerActivity.class);
			// The picker starts at the current media folder, allows one item only and lets the
			// user create folders; the request code is the one onActivityResult checks.
			i.putExtra("nononsense.intent.START_PATH", StoragePaths.mediaDir);
			i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
			i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
			i.putExtra("nononsense.intent.MODE", 1);
			startActivityForResult(i, 0x3001);
			break;
		case R.id.setting_intallnow_btn:
			boolean checked = installNowCheck.isChecked();
			SharedPrefs.putBoolean(this, "SETTING_PRE",
					AppSettings.settingNotification.key, checked);
			break;
		case R.id.setting_autointall_btn:
			try {
				Intent intent = new Intent(
						android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
				startActivity(intent);
				// startActivity returns at once, so this check sees the state from before the user
				// changes anything. The firstAutoCheck flag is cleared before message 2 is posted
				// to handler6 with a 500 ms delay, so this happens only on the first such click.
				if (!AccessibilityHelper.isAccessibilityServiceEnabled()) {
					boolean autoCheck = SharedPrefs.getBoolean(
							SettingActivity.this,
							"SETTING_PRE",
							AppSettings.firstAutoCheck.key,
							AppSettings.firstAutoCheck.value);
					if (autoCheck) {
						SharedPrefs.putBoolean(SettingActivity.this,
								"SETTING_PRE",
								AppSettings.firstAutoCheck.key, false);
						Message msg = Message.obtain();
						msg.what = 2;
						handler6.sendMessageDelayed(msg, 500);
					}
				}
			} catch (Exception e) {
			}
			break;
		case R.id.storage_saving_btn:
			boolean checked2 = storageSavingCheck.isChecked();
			SharedPrefs.putBoolean(this, "SETTING_PRE",
					AppSettings.storageSaving.key, checked2);
			break;
		case R.id.setting_del_btn:
			int taskmun2 = SharedPrefs.getInt(this,
					"SETTING_PRE", AppSettings.taskNum.key,
					AppSettings.taskNum.value);
			// The delete button is off at 1, so this path cannot take the count below 1; for
			// example, 2 becomes 1 and the button turns off.
			taskmun2 -= 1;
			SharedPrefs.putInt(this, "SETTING_PRE",
					AppSettings.taskNum.key, taskmun2);
			taskText.setText(String.valueOf(taskmun2));
			updateButtonStates(taskmun2);
			break;
		case R.id.setting_add_btn:
			int taskmun = SharedPrefs.getInt(this, "SETTING_PRE",
					AppSettings.taskNum.key, AppSettings.taskNum.value);
			// The add button is off at 4, so the count stops there; for example, 3 becomes 4 and
			// add turns off while delete stays on.
			taskmun += 1;
			SharedPrefs.putInt(this, "SETTING_PRE",
					AppSettings.taskNum.key, taskmun);
			taskText.setText(String.valueOf(taskmun));
			updateButtonStates(taskmun);
			break;
		case R.id.set_language_ll:
			languageIndex = 0;
			String[] items = new String[languageOptions.length];
			String language = SharedPrefs.getString(this,
					"SETTING_PRE", AppSettings.languageName.key,
					AppSettings.languageName.value);
			// Options are matched by display name, not by code, and the match must be exact;
			// "Español " with its trailing space has to match as stored. If several entries match,
			// the last one wins.
			for (int index = 0; index < languageOptions.length; index++) {
				items[index] = languageOptions[index].getName();
				if (TextUtils.equals(items[index], language)) {
					selectedLanguage = index;
				}
			}
			SelectDialogBuilder dialogBuilder = new SelectDialogBuilder(this)
					.setTitle(getString(R.string.set_app_language));
			new SelectIndexListener(this);
			dialogBuilder
					.setItems(items, selectedLanguage)
					.setNegativeButton(new DialogDismissListener(this))
					.setPositiveButton(new LanguageChoiceListener(this))
					.create().show();

			break;
		case R.id.set_country_ll:
			// A new progress dialog is made for each request.
			progressDialog = null;
			progressDialog = CommonUtils.showProgressDialog(this, false,
					progressDialog);
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The request body is built from the base device parameters in DeviceInfo.
			params.addAll(DeviceInfo.getInstance(MarketApplication.getContext()).getBaseParams());

			// 请求基本配置
			ApiClient.getInstance(MarketApplication.getContext()).sendRequestFull(
					MarketApplication.getContext(), "http://switch.example", "/setting/allCountry.htm", true,
					true, params, new CountryListCallback(this),
					new CountryInfoParser2(this));

			break;
		case R.id.setting_follow_ll:
			startActivity(new Intent(this, FollowUsActivity.class));
			break;
		case R.id.setting_check_new:
			break;
		default:
			break;
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful picker result is applied; if the picker is cancelled, the settings
		// stay as they were.
		if (requestCode == 0x3001 && resultCode == Activity.RESULT_OK) {
			boolean hasMultiSelectFile=data.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false);
			if(hasMultiSelectFile) {
				// API版本大于16 在ClipData中去存储多选的数据
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		            ClipData clip = data.getClipData();
		 
		            if (clip != null) {
		                for (int i = 0; i < clip.getItemCount(); i++) {
		                    Uri uri = clip.getItemAt(i).getUri();
		                }
		            }
		        } // 较低的API版本在StringArrayList中去存储多选的数据
		        else {
		        	ArrayList<String> paths = data.getStringArrayListExtra("nononsense.intent.PATHS");
		            if (paths != null) {
		                for (String path: paths) {
		                    Uri uri = Uri.parse(path);
		                }
		            }
		        }
			} else {
				// Single pick: the folder path comes from the path of the data URI, and an empty
				// path is ignored without a message.
				String path=data.getData().getPath();
				if(!TextUtils.isEmpty(path)) {
					File file=new File(path);
					// The folder is accepted only if it exists as a directory that can be read and
					// written; otherwise an invalid-path message is shown and nothing changes.
					if(file.isDirectory()&&file.canRead()&&file.canWrite()) {
						// A trailing slash is added and the subfolders are built from it. For
						// example, "/sdcard/Dl" gives mediaDir "/sdcard/Dl/", videoDir
						// "/sdcard/Dl/video/" and musicDir "/sdcard/Dl/music/". Only mediaDir is
						// saved, under downloadDir.
						StoragePaths.mediaDir = path + "/";
						StoragePaths.videoDir = StoragePaths.mediaDir + "video/";
						StoragePaths.appDir = StoragePaths.mediaDir + "app/";
						StoragePaths.musicDir = StoragePaths.mediaDir + "music/";
						StoragePaths.pictureDir = StoragePaths.mediaDir + "picture/";
						SharedPrefs.putString(SettingActivity.this,
								"SETTING_PRE",
								AppSettings.downloadDir.key,
								StoragePaths.mediaDir);
						// The label here uses the path without the slash, while initContent shows
						// mediaDir with it.
						downloadDirText.setText(path+"  "+getString(R.string.music_in_this));
					}
					else {
						showMsg(R.string.path_invalide);
					}
				}
			}
		}
	}


	/**
	 * Add is on only below 4, and delete only above 1. For example, 1 gives add on and delete off,
	 * 4 gives add off and delete on, and 2 or 3 give both on.
	 */
	private void updateButtonStates(int taskmun) {
		if (taskmun >= 4) {
			addButton.setEnabled(false);
		} else {
			addButton.setEnabled(true);
		}
		if (taskmun <= 1) {
			delButton.setEnabled(false);
		} else {
			delButton.setEnabled(true);
		}
	}

	/**
	 * Each pair holds a display name and a language code, and the array order is the dialog order.
	 * The first entry has an empty code for auto-detect. Codes with a region use the
	 * language_REGION form, such as "zh_CN", which StartActivity splits on "_".
	 */
	final BasicNameValuePair[] languageOptions = { new BasicNameValuePair(
			"Auto-detected", ""), new BasicNameValuePair("English", "en"),
			new BasicNameValuePair("\u103b\u1019\u1014\u1039\u1019\u102c", "my"), new BasicNameValuePair(
					"Español ", "es"), new BasicNameValuePair("Русский", "ru"),
			new BasicNameValuePair("Bahasa Indonesia", "in"),
			new BasicNameValuePair("ภาษาไทย", "th"), new BasicNameValuePair(
					"Português", "pt"), new BasicNameValuePair("Türkçe", "tr"),
			new BasicNameValuePair("Deutsch", "de"), new BasicNameValuePair(
					"中文 (简体)", "zh_CN"), new BasicNameValuePair("中文 (繁體)",
					"zh_HK"), new BasicNameValuePair("Français", "fr"),
			new BasicNameValuePair("العربية", "ar"), new BasicNameValuePair(
					"\u0641\u0627\u0631\u0633\u06cc", "fa"), new BasicNameValuePair("Norsk", "no"),
			new BasicNameValuePair("Dansk", "da"), new BasicNameValuePair(
					"Nederlands", "nl"), new BasicNameValuePair("Svenska", "sv"),
			new BasicNameValuePair("Suomi", "fi"), new BasicNameValuePair(
					"Italiano", "it") };
	/**
	 * Reset to 0 each time the language dialog opens.
	 */
	int languageIndex = 0;
	int defaultIndex = 0;

}
