/*
 * Holds the views of the detail page's info row and handles clicks on them. The constructor looks
 * up each view and registers itself as the click listener of the download button, root layout and
 * icon. onClick reads the current app from the owning AppDetailAdapter each time. The download
 * button either launches the installed app or opens it in the market, and six quick taps on the
 * icon open a dialog showing the app's ad flag, certificate match, package and id.
 */
package com.talsatra.market.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.dialog.CustomDialogBuilder;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.MarketLauncher;

public final class AppInfoHolder extends BaseHolder implements View.OnClickListener{
	public AppInfoHolder(AppDetailAdapter owner, View convertView){
		super(owner);
		rootLayout = (RelativeLayout)convertView.findViewById(R.id.app_root);
		icon = (ImageView)convertView.findViewById(R.id.app_icon);
		name = (TextView)convertView.findViewById(R.id.app_name);
		size = (TextView)convertView.findViewById(R.id.app_size);
		downloadNum = (TextView)convertView.findViewById(R.id.app_download_num);
		downSpeed = (TextView)convertView.findViewById(R.id.app_down_speed_tv);
		downProgressText = (TextView)convertView.findViewById(R.id.app_down_progress_tv);
		progressBar = (ProgressBar)convertView.findViewById(R.id.app_down_progress);
		downloadButton = (TextView)convertView.findViewById(R.id.download_tv);
		chargeText = (TextView)convertView.findViewById(R.id.google_charge_tv);
		description = (TextView)convertView.findViewById(R.id.app_desc);
		downloadButton.setOnClickListener(this);
		rootLayout.setOnClickListener(this);
		icon.setOnClickListener(this);
	}

	RelativeLayout rootLayout;
	ImageView icon;
	TextView name;
	TextView size;
	TextView downloadNum;
	TextView downSpeed;
	TextView downProgressText;
	ProgressBar progressBar;
	TextView downloadButton;
	TextView chargeText;
	TextView description;
	/**
	 * Counts consecutive icon taps; a tap more than 500 ms after the previous one starts the count
	 * again at 1.
	 */
	private int clickCount = 0;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.download_tv:
			if (owner.app != null) {
				AppBean appBean = owner.app;
				// Launches the app only when compareResult is 0; any other result sends the user
				// to the market page.
				int compareResult = CommonUtils.compareAppVersion(owner.activity,
						appBean.getApkid(), appBean.getVersCode());
				if (compareResult == 0) {
					// 相同版本，打开
					CommonUtils.launchApp(owner.activity,
							appBean.getApkid());
				} else {
					MarketLauncher
					.openInMarket(owner.activity,
							appBean.getApkid());
				}
			}
			break;
		case R.id.app_icon:
			if (owner.app != null) {
				// 实现连续点击六次显示
				long now = System.currentTimeMillis();
				if (now - lastClickTime <= 500) {
					clickCount = clickCount + 1;
				} else {
					clickCount = 1;
				}
				lastClickTime = now;
				// Example: six taps 300 ms apart raise the count from 1 to 6 and show the dialog.
				// Carrying on to twelve taps shows it again, while any pause longer than 500 ms
				// starts over.
				if (clickCount % 6 == 0) {
					CustomDialogBuilder update = new CustomDialogBuilder(
							owner.activity);
					update.setTitle(owner.activity.getString(R.string.app_name));
					// a is 1 for an ad app; b is 1 only when the app's certificate digest equals
					// the fixed string.
					update.setMessage(new StringBuilder("a=")
							.append(owner.app.isAdApp() ? 1 : 0)
							.append(" b=")
							.append(TextUtils.equals(owner.app.getMd5Cert(),
									"fdd56608ade14d425f60c1a89251cdec") ? 1 : 0)
							.append("\n Pkg: ").append(owner.app.getApkid())
							.append("  \n appid=").append(owner.app.getId())
							.toString());
					update.setNegativeButton(R.string.no,
							new NoDialogClickListener(this));
					update.setPositiveButton(R.string.yes,
							new YesDialogClickListener(this));
					update.create().show();
				}
			}
			break;
		}
	}
}
