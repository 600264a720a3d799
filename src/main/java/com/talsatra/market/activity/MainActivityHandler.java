/*
 * Handles two messages for MainActivity. What 0 shows or hides the download-count badge. What 1
 * compares a server-reported country with the stored one and, if they differ, asks the user
 * whether to switch. Message objects of the wrong type are ignored. The dialog's yes button stores
 * the new code through ConfirmCountrySetListener, and no only closes the dialog.
 */
package com.talsatra.market.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talsatra.market.dialog.CustomDialogBuilder;
import com.talsatra.market.interfaces.BaseHandler;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;

import org.apache.http.message.BasicNameValuePair;

final class MainActivityHandler extends BaseHandler{

	@Override
	public final void onHandleMessage(Message msg, Object activity) {
		MainActivity mainActivity = (MainActivity) activity;
		switch (msg.what) {
		case 0:// download num
			if ((msg.obj != null) && (msg.obj instanceof String)) {
				String num = (String) msg.obj;
				// An empty string hides the badge with GONE, so it takes no layout space.
				if (!TextUtils.isEmpty(num)) {
					mainActivity.downloadNumView.setText(num);
					mainActivity.downloadNumView.setVisibility(View.VISIBLE);
				} else {
					mainActivity.downloadNumView.setVisibility(View.GONE);
				}
			}
			break;
		case 1:// select country
			if ((msg.obj != null) && (msg.obj instanceof BasicNameValuePair)) {
				String localCountry = SharedPrefs.getString(mainActivity,
						"SETTING_PRE",
						AppSettings.countryCode.key,
						AppSettings.countryCode.value);
				BasicNameValuePair valuePair = (BasicNameValuePair) msg.obj;
				final String countryCode = valuePair.getName();
				String countryName = valuePair.getValue();
				// An empty stored code, or one equal to the reported code, skips the dialog and
				// leaves the preference untouched.
				if (!TextUtils.isEmpty(localCountry)
						&& !TextUtils.equals(localCountry, countryCode)) {
					CustomDialogBuilder builder = new CustomDialogBuilder(
							mainActivity);
					builder.setTitle(mainActivity.getString(R.string.app_name));
					builder.setMessage(mainActivity.getString(
							R.string.country_set_tip, countryName));
					builder.setNegativeButton(R.string.no,
							new CountryDialogDismissListener(this));
					builder.setPositiveButton(R.string.yes,
							new ConfirmCountrySetListener(this, mainActivity, countryCode));
					builder.create().show();
				}
			}
			break;
		default:
			break;
		}
	}

	public MainActivityHandler(MainActivity mainActivity) {
		super(mainActivity);
	}
}
