/*
 * Handles the server reply to a daily check-in that FeatureListAdapter starts. It always closes
 * the adapter's loading dialog. On either success code it shows the button as done, stores today's
 * day number and clears the adapter's in-progress flag.
 */
package com.talsatra.market.adapter;

import android.widget.TextView;

import com.talsatra.market.account.PointCallback;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;

final class DailyLoginCallback implements PointCallback {

	final TextView button;
	final FeatureListAdapter adapter;
	
	DailyLoginCallback(FeatureListAdapter featureListAdapter,
			TextView checkInTv) {
		adapter = featureListAdapter;
		button = checkInTv;
	}

	@Override
	public final void onPointResult(int resultCode) {
		CommonUtils.dismissDialog(adapter.activity, adapter.loadingDialog);
		// both result codes mark today's check-in as done
		if (resultCode == 100 || resultCode == 20301) {
			button.setBackgroundResource(R.drawable.orange_stroken_selector);
			button.setTextColor(adapter.activity.getResources().getColor(R.color.orange_color));
			button.setText("+50 √");
			// Dropping the listener stops taps on this bound button from starting another
			// check-in.
			button.setOnClickListener(null);
			SharedPrefs.putInt(adapter.activity, "SETTING_PRE", 
					AppSettings.dailyCheckinLast.key, 
					CommonUtils.getDayOfYear());
			adapter.dailyLoginInProgress = false;
		}
	}
}
