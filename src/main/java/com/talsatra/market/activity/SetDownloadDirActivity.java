/*
 * Lets the user confirm or change the download folder before a download starts. The dialog shows
 * the current media folder and its free space. The positive button starts the DownloadTask from
 * the intent, if there is one, and closes; the negative button opens a folder picker. A valid
 * picked folder becomes the new media folder, the video, app, music and picture folders are
 * rebuilt under it, and the choice is saved to preferences.
 */
package com.talsatra.market.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;

public class SetDownloadDirActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * May be null when the intent carries no task; the positive button then just closes.
	 */
	private DownloadTask downloadTask;

	private Button positiveButton, negativeButton;
	private TextView titleView;
	private TextView messageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		downloadTask = getIntent().getParcelableExtra(
				"intent_appbean");

		setContentView(R.layout.download_dir_dialog_layout);
		
		positiveButton = (Button) findViewById(R.id.positiveButton);
		negativeButton = (Button) findViewById(R.id.negativeButton);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);

		messageView = (TextView) findViewById(R.id.message);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.setting_sd_card_info));
		// Free space is measured on the current media folder and formatted as a size string.
		messageView
				.setText(getString(R.string.you_download_path,
						StoragePaths.mediaDir)
						+ " \n "
						+ getString(
								R.string.available_size,
								CommonUtils.formatFileSize(CommonUtils
										.getAvailableSpace(new File(
												StoragePaths.mediaDir)))));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.negativeButton:
			// The picker opens at the current media folder and allows one selection and folder
			// creation; 0x3001 ties its result back to onActivityResult.
			Intent i = new Intent(this, FilePickerActivity.class);
			i.putExtra("nononsense.intent.START_PATH", StoragePaths.mediaDir);
			i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
			i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
			i.putExtra("nononsense.intent.MODE", 1);
			startActivityForResult(i, 0x3001);
			break;

		case R.id.positiveButton:
			if (downloadTask != null) {
				CommonUtils.startDownloadTask(this, downloadTask, null);
			}

			// Choosing a folder with the picker does not start the download by itself; only this
			// button does.
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0x3001 && resultCode == Activity.RESULT_OK) {
			if (data.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false)) {
				// For JellyBean and above
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					ClipData clip = data.getClipData();

					if (clip != null) {
						for (int i = 0; i < clip.getItemCount(); i++) {
							Uri uri = clip.getItemAt(i).getUri();
						}
					}
				} else {
					ArrayList<String> paths = data
							.getStringArrayListExtra("nononsense.intent.PATHS");

					if (paths != null) {
						for (String path : paths) {
							Uri uri = Uri.parse(path);
						}
					}
				}

			} else {
				String path = data.getData().getPath();

				if (!TextUtils.isEmpty(path)) {
					File file = new File(path);
					// A path is accepted only if it is an existing directory that this app can
					// both read and write.
					if (file.isDirectory() && file.canRead()
							&& file.canWrite()) {
						// Every sub-folder is derived from the new media folder, so mediaDir must
						// be set first. For example, a pick of /storage/x gives /storage/x/ and
						// /storage/x/music/.
						StoragePaths.mediaDir = path + "/";
						StoragePaths.videoDir = StoragePaths.mediaDir + "video/";
						StoragePaths.appDir = StoragePaths.mediaDir + "app/";
						StoragePaths.musicDir = StoragePaths.mediaDir + "music/";
						StoragePaths.pictureDir = StoragePaths.mediaDir + "picture/";
						// Saves the choice in the SETTING_PRE preferences under the download-dir
						// key; the message then shows the new path without the free-space line.
						SharedPrefs.putString(this, "SETTING_PRE",
								AppSettings.downloadDir.key,
								StoragePaths.mediaDir);
						messageView.setText(getString(R.string.you_download_path, StoragePaths.mediaDir));
					} else {
						showMsg(R.string.path_invalide);
					}
				}
			}
		}
	}
}
