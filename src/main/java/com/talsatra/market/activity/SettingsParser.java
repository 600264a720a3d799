/*
 * Reads the server settings response for its side effects and always returns null. On returnCode
 * 100 it first posts message 1 to the activity's handler3, carrying the reported country code and
 * name as a BasicNameValuePair, the shape MainActivityHandler's case 1 reads. It then stores each
 * known dkey of the data array into SETTING_PRE: host strings for download, server, search, ad and
 * clientdl, and flags for systemUpdate and volunteerOpen.
 */
package com.talsatra.market.activity;

import android.os.Message;
import android.text.TextUtils;

import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.util.TraceUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

final class SettingsParser implements ResponseTransformer {
	final MainActivity activity;

	SettingsParser(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Object parse(String responseStr) {
		JSONObject jObject;
		try {
			jObject = new JSONObject(responseStr);
			int code = jObject.optInt("returnCode");
			if (100 == code) {
				String countryCode = jObject.optString("countryCode");
				String countryName = jObject.optString("countryName");
				Message msg = activity.handler3.obtainMessage(1);
				msg.obj = new BasicNameValuePair(countryCode, countryName);
				activity.handler3.sendMessage(msg);
				// A missing data array makes length() throw. The catch logs it after the country
				// message has already gone out, so no settings are stored.
				JSONArray array = jObject.optJSONArray("data");
				int length = array.length();
				JSONObject obj;
				String dkey;
				String dvalue;
				for (int i = 0; i < length; i++) {
					obj = array.optJSONObject(i);
					// getString throws on a missing key, which ends the loop and skips the
					// remaining entries.
					dkey = obj.getString("dkey");
					dvalue = obj.getString("dvalue");
					// Empty values are skipped, so whatever was stored before stays.
					if (!TextUtils.isEmpty(dvalue)) {
						if (TextUtils.equals(dkey, "download")) {
							SharedPrefs.putString(activity, "SETTING_PRE",
									AppSettings.appDownloadHost.key, dvalue);
						} else if (TextUtils.equals(dkey, "server")) {
							SharedPrefs.putString(activity, "SETTING_PRE",
									AppSettings.serverHost.key, dvalue);
						} else if (TextUtils.equals(dkey, "search")) {
							SharedPrefs.putString(activity, "SETTING_PRE",
									AppSettings.searchHost.key, dvalue);
						} else if (TextUtils.equals(dkey, "ad")) {
							SharedPrefs.putString(activity, "SETTING_PRE",
									AppSettings.analysisHost.key, dvalue);
						} else if (TextUtils.equals(dkey, "clientdl")) {
							SharedPrefs.putString(activity, "SETTING_PRE",
									AppSettings.updateHost.key, dvalue);
						} else if (TextUtils.equals(dkey, "systemUpdate")) {
							// Only "1" gives true; any other value stores false.
							SharedPrefs.putBoolean(
									activity,
									"SETTING_PRE",
									AppSettings.systemUpdate.key,
									TextUtils
											.equals("1", dvalue));
						} else if (TextUtils.equals(dkey, "volunteerOpen")) {
							// Only "1" counts as true, e.g. "0" or "yes" give false. The result is
							// set on StoragePaths.debugMode and also saved.
							StoragePaths.debugMode = TextUtils.equals("1",
									dvalue);
							SharedPrefs.putBoolean(activity, "SETTING_PRE",
									AppSettings.volunteerOpen.key,
									StoragePaths.debugMode);
						}
					}
				}
			}
		} catch (Exception e) {
			TraceUtil.logFallback();
		}
		return null;
	}
}
