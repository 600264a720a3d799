/*
 * Volunteer sign-up screen with name, email, messenger type and account fields. A text watcher on
 * all four fields keeps Send enabled only while each holds non-blank text. The messenger type is
 * picked from a dialog listing messengerNames. Send checks the email and the network, then posts
 * the four values to /user/volunteer.htm on the stored server host while a progress dialog shows.
 * VolunteerCodeParser parses the reply and VolunteerResultListener receives the result.
 */
package com.talsatra.market.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsatra.market.dialog.SelectDialogBuilder;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.NetworkUtils2;
import com.talsatra.market.util.SettingPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class VolunteerActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	protected LinearLayout titleBackLayout;
	private TextView titleView;
	/**
	 * Index into messengerNames for the type dialog; it is reset to 0 each time the dialog opens,
	 * matching the dialog's initial selection.
	 */
	int messageTypeIndex = 0;
	/**
	 * The order here is the order shown in the type dialog, so index 0 is the first item.
	 */
	static final String messengerNames[] = new String[] { "Messenger",
			"WhatsApp Messenger", "LINK Messenger", "BBM", "Telegram", "imo",
			"Viber", "LINE", "Truecaller", "Skype", "Kik", "Whoscall", "WeChat",
			"Coco" };

	private EditText nameInput;
	private EditText emailInput;
	EditText messageTypeInput;
	private EditText messageInput;
	private TextView sendView;

	VolunteerHandler volunteerController;

	/**
	 * Kept so that repeated Send taps reuse the dialog already showing instead of stacking new
	 * ones.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_volunteer_join);

		volunteerController = new VolunteerHandler(this);

		titleBackLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		titleView = (TextView) findViewById(R.id.back_title);
		titleView.setText(getString(R.string.recruiting));
		titleBackLayout.setOnClickListener(new BackClickListener2(this));

		nameInput = (EditText) findViewById(R.id.volunteer_name_et);
		emailInput = (EditText) findViewById(R.id.volunteer_email_et);
		messageTypeInput = (EditText) findViewById(R.id.volunteer_message_type_et);
		messageInput = (EditText) findViewById(R.id.volunteer_message_et);

		sendView = (TextView) findViewById(R.id.send_tv);
		sendView.setOnClickListener(this);

		nameInput.addTextChangedListener(this);
		emailInput.addTextChangedListener(this);
		messageInput.addTextChangedListener(this);
		// The message type field is filled from the selection dialog rather than typed; its watcher
		// refreshes Send when the type is picked last.
		messageTypeInput.setOnClickListener(this);
		messageTypeInput.addTextChangedListener(this);
		updateSendButton();

	}

	/**
	 * Trims each field before checking, e.g. a name of only spaces keeps Send disabled. Enabled
	 * state, clickability and background change together, so the button's look matches its state.
	 */
	private void updateSendButton() {
		String name = nameInput.getText().toString().trim();
		String email = emailInput.getText().toString().trim();
		String type = messageTypeInput.getText().toString().trim();
		String message = messageInput.getText().toString().trim();
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(email)
				&& !TextUtils.isEmpty(type) && !TextUtils.isEmpty(message)) {
			sendView.setEnabled(true);
			sendView.setClickable(true);
			sendView.setBackgroundResource(R.drawable.blue_selector);
		} else {
			sendView.setEnabled(false);
			sendView.setClickable(false);
			sendView.setBackgroundResource(R.drawable.grey_bg);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit to name, email, message type or message.
		updateSendButton();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.volunteer_message_type_et:
			// Reset before the dialog is built so a previous choice does not carry over to the
			// preselected first item.
			messageTypeIndex = 0;
			SelectDialogBuilder builder = new SelectDialogBuilder(this)
					.setTitle(getString(R.string.message_type));
			String[] messengerArr = messengerNames;
			new SelectIndexListener3(this);
			builder.setItems(messengerArr, 0)
					.setNegativeButton(new DialogDismissListener4(this))
					.setPositiveButton(new VolunteerSelectListener(this)).create().show();
			break;
		case R.id.send_tv:
			// The raw text is sent untrimmed; trimming only decides whether Send is enabled.
			String name = nameInput.getText() != null ? nameInput.getText()
					.toString() : null;
			String type = messageTypeInput.getText() != null ? messageTypeInput
					.getText().toString() : null;
			String message = messageInput.getText() != null ? messageInput
					.getText().toString() : null;
			String email = emailInput.getText() != null ? emailInput.getText()
					.toString() : null;
			// An email of only whitespace counts as empty: focus moves to the email field and the
			// not-null message shows.
			if (TextUtils.isEmpty(email)
					|| (!TextUtils.isEmpty(email) && email.trim().length() == 0)) {
				emailInput.requestFocus();
				showMsg(R.string.msg_not_null);
			} else if (!CommonUtils.isValidEmail(email)) {
				// The checks run in order, so an invalid address is reported before the network
				// state is checked.
				showMsg(R.string.email_invalid);
			} else if (!NetworkUtils2.isNetworkAvailable(this)) {
				showMsg(R.string.network_off_line);
			} else {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("name", name));
				params.add(new BasicNameValuePair("mail", email));
				params.add(new BasicNameValuePair("socialType", type));
				params.add(new BasicNameValuePair("socialAccount", message));

				ApiClient.getInstance(this).sendRequestFull(this,
						SettingPrefs.getServerHost(this),
						"/user/volunteer.htm", true, true,
						params, new VolunteerResultListener(this),
						new VolunteerCodeParser(this));
				// A new progress dialog is created only when none is showing. It is indeterminate
				// and cancelable, so back closes it.
				if ((progressDialog == null) || !progressDialog.isShowing()) {
					progressDialog = ProgressDialog.show(this, "",
							getString(R.string.waiting), true, true);
				}
			}
			break;
		}
	}

}
