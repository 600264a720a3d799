/*
 * Collects a feedback message and a contact email and posts them, together with device and network
 * details, to the feedback path on the configured server host. Two text watchers are attached to
 * the input fields, and the send click runs its own checks before sending because the button state
 * alone does not rule out blank input. FeedBackCallback and FeedBackResponseParser receive the
 * request's result; this class only opens the progress dialog. The email field is prefilled from
 * the first device account whose name looks like an email address.
 */
package com.talsatra.market.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.receiver.ConnectChangeReceiver;
import com.talsatra.market.util.AppInfo;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.NetworkUtils2;
import com.talsatra.market.util.SettingPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private View titleBackLayout;

	TextView sendButton;

	EditText contentEdit;

	TextView contentCount;

	EditText emailEdit;

	TextView emailStart;

	ProgressDialog progressDialog;

	FeedBackHandler helper;

	private int networkState = -1;

	// Send is only clickable with content of at most 500 characters and an email
	static void updateSendButton(FeedBackActivity activity) {
		// The length limit is measured after trim, but the empty test is not. Content made only of
		// spaces passes here, since its trimmed length of 0 is at most 500, so the send click has
		// to reject it again. Text of 503 characters with three leading spaces trims to 500 and is
		// allowed.
		String content = activity.contentEdit.getText().toString();
		String email = activity.emailEdit.getText().toString();
		if (!TextUtils.isEmpty(content) && content.trim().length() <= 500) {
			if (TextUtils.isEmpty(email)) {
				activity.sendButton.setClickable(false);
				activity.sendButton.setTextColor(activity.getResources().getColor(R.color.feedback_send_color));
			} else {
				// Enabling the button leaves its text colour unchanged; only the disabled branches
				// set feedback_send_color.
				activity.sendButton.setClickable(true);
			}
		} else {
			activity.sendButton.setClickable(false);
			activity.sendButton.setTextColor(activity.getResources().getColor(R.color.feedback_send_color));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		helper = new FeedBackHandler(this);
		titleBackLayout = findViewById(R.id.feedback_title_back_layout);
		sendButton = (TextView) findViewById(R.id.feedback_title_send);
		contentEdit = (EditText) findViewById(R.id.feedback_content);
		contentCount = (TextView) findViewById(R.id.feedback_content_count);
		emailEdit = (EditText) findViewById(R.id.feedback_email);
		emailStart = (TextView) findViewById(R.id.feedback_email_start);
		titleBackLayout.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// The button starts disabled, and only updateSendButton makes it clickable again.
		sendButton.setClickable(false);
		contentEdit.addTextChangedListener(new FeedBackTextWatcher(this));
		emailEdit.addTextChangedListener(new FeedBackEmailWatcher(this));
		updateCountText();
		String email = "";
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		// Takes the first account name that matches Patterns.EMAIL_ADDRESS; if none matches, email
		// stays empty and the field keeps whatever the layout gave it.
		Account[] accounts = AccountManager.get(FeedBackActivity.this)
				.getAccounts();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				String possibleEmail = account.name;
				email = possibleEmail;
				break;
			}
		}
		if (!TextUtils.isEmpty(email)) {
			emailEdit.setText(email);
		}
	}

	final void updateCountText() {
		// Always shows "0/500" with its first character, the 0, in red, whatever the content
		// currently holds.
		SpannableStringBuilder countSpan = new SpannableStringBuilder("0/500");
		countSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),
				0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		contentCount.setText(countSpan);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.feedback_title_back_layout:
			finish();
			break;
		case R.id.feedback_title_send:
			String content = null;
			String email = null;
			if (contentEdit.getText() != null) {
				content = contentEdit.getText().toString();
			}
			// The checks run in this order: content, email, email format, network. The first
			// failure shows its message and returns without sending, and blank content or a blank
			// email also moves focus to that field.
			if (TextUtils.isEmpty(content)
					|| (!TextUtils.isEmpty(content) && (content.trim()
							.length() == 0))) {
				contentEdit.requestFocus();
				showMsg(R.string.msg_not_null);
				return;
			}
			if (emailEdit.getText() != null) {
				email = emailEdit.getText().toString();
			}
			if (TextUtils.isEmpty(email)
					|| (!TextUtils.isEmpty(email) && (email.trim().length() == 0))) {
				emailEdit.requestFocus();
				showMsg(R.string.msg_not_null);
				return;
			}
			if (!CommonUtils.isValidEmail(email)) {
				showMsg(R.string.email_invalid);
				return;
			}
			if (!NetworkUtils2.isNetworkAvailable(FeedBackActivity.this)) {
				showMsg(R.string.network_off_line);
				return;
			}
			// Reads the content again and removes every exact "<script>" and "</script>" before it
			// is sent.
			String fbContent = contentEdit.getText().toString()
					.replaceAll("<script>", "")
					.replaceAll("</script>", "");
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("content", fbContent));
			params.add(new BasicNameValuePair("mail", email));
			// The device is sent as the manufacturer and the model joined by a hyphen.
			params.add(new BasicNameValuePair("device", Build.MANUFACTURER + "-"
					+ Build.MODEL));
			String versionName = AppInfo
					.getVersionName(getApplicationContext());
			params.add(new BasicNameValuePair("appVsnName", versionName));
			String releaseSDK = Build.VERSION.RELEASE;
			params.add(new BasicNameValuePair("SdkVsnName", releaseSDK));
			params.add(new BasicNameValuePair("brand", Build.BRAND));
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// without a SIM there is no subscriber id; a null field would fail the whole form
			String carrier = telephonyManager.getSubscriberId();
			params.add(new BasicNameValuePair("carrier", carrier == null ? "" : carrier));
			String network = "";
			// When not connected, network stays empty. Wi-Fi is sent as "WiFi"; otherwise the
			// subtype's category 1, 2 or 3 becomes 2G, 3G or 4G, and any other category becomes an
			// empty string.
			if (ConnectChangeReceiver.isConnected()) {
				if (ConnectChangeReceiver.isWifi()) {
					network = "WiFi";
				} else {
					int subtype = ConnectChangeReceiver.getSubtype();
					int networkCategory = ConnectChangeReceiver
							.getNetworkCategory(subtype);
					switch (networkCategory) {
					case 1:
						network = "2G";
						break;
					case 2:
						network = "3G";
						break;
					case 3:
						network = "4G";
						break;
					default:
						network = "";
						break;
					}
				}
			}
			params.add(new BasicNameValuePair("network", network));
			// The common device parameters from DeviceInfo are added after the form fields.
			params.addAll(DeviceInfo.getInstance(FeedBackActivity.this)
					.getBaseParams());
			ApiClient.getInstance(this).sendRequestFull(this,
					SettingPrefs.getServerHost(this), "/user/feedback.htm", true, true,
					params, new FeedBackCallback(this),
					new FeedBackResponseParser(this));

			// If a dialog is already showing it is kept, so repeated taps do not stack dialogs; a
			// new one is indeterminate and can be cancelled.
			if (progressDialog != null && progressDialog.isShowing()) {
			} else {
				progressDialog = ProgressDialog.show(FeedBackActivity.this,
						"", getString(R.string.waiting), true, true);
			}			
			break;
		}
	}
}
