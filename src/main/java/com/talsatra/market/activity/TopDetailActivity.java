/*
 * Shows a TopAppListFragment for the app card and app bean passed in the intent, under a custom
 * title bar with a back button. For cards whose extend is "0" and resData is "3", it shows an
 * adult-content switch stored under sexySetting. The first time, it opens a confirmation tip,
 * remembered through sexyTip. Turning the switch off updates the preference and the fragment's
 * filter at once; turning it on asks first. When the screen was opened from a push, back also
 * calls CommonUtils.backToMainIfNeeded.
 */
package com.talsatra.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.dialog.CustomDialogBuilder;
import com.talsatra.market.fragment.TopAppListFragment;
import com.talsatra.market.homepage.data.HomeDataAppCard;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;

public class TopDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	HomeDataAppCard appCard;
	AppBean appBean;
	
	TopAppListFragment fragment;
	
	protected LinearLayout titleBackLayout;
	private TextView titleText;
	CheckBox sexySwitch;
	
	/**
	 * Set from "intent_is_push"; when true, onBackPressed asks CommonUtils to go back to the main
	 * screen.
	 */
	private boolean isPush=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			appCard = getIntent().getParcelableExtra(
					"intent_appcard");
			appBean = getIntent().getParcelableExtra(
					"intent_appbean");
			isPush=intent.getBooleanExtra("intent_is_push", false);
		} else {
			appCard = new HomeDataAppCard();
		}
		setContentView(R.layout.layout_base_sexy_title_activity);
		titleBackLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		titleText = (TextView) findViewById(R.id.back_title);
		titleText.setText(appCard.title);
		titleBackLayout.setOnClickListener(new BackClickListener(this));
		sexySwitch = (CheckBox) findViewById(R.id.sexy_switch_btn);
		sexySwitch.setOnClickListener(this);
		
		boolean isSexy=false;
		if(appCard!=null){
			// Both fields must match exactly; for example, extend "0" with resData "3" shows the
			// switch, while extend "0" with resData "2" hides it.
			if(TextUtils.equals("0", appCard.extend)&&TextUtils.equals("3", appCard.resData)){
				isSexy=true;
			}
		}
		if(isSexy){
			sexySwitch.setVisibility(View.VISIBLE);
			boolean sexy = SharedPrefs.getBoolean(this,
					"SETTING_PRE", AppSettings.sexySetting.key,
					AppSettings.sexySetting.value);
			
			sexySwitch.setChecked(sexy);
			
			boolean sexyTip = SharedPrefs.getBoolean(this,
					"SETTING_PRE", AppSettings.sexyTip.key,
					AppSettings.sexyTip.value);
			// sexyTip is set to true before the dialog is shown, so the tip appears only once,
			// even if the user dismisses it.
			if(!sexyTip){
				SharedPrefs.putBoolean(this, "SETTING_PRE", AppSettings.sexyTip.key, true);
				
				CustomDialogBuilder sexyOpenAdBuilder = new CustomDialogBuilder(
						this);
				sexyOpenAdBuilder.setTitle(getString(R.string.app_name));
				sexyOpenAdBuilder.setMessage(getString(R.string.sexy_tip_msg_open));
				sexyOpenAdBuilder.setNegativeButton(R.string.no,new UncheckListener(this));
				sexyOpenAdBuilder.setPositiveButton(R.string.yes,new CheckOnListener(this));
				sexyOpenAdBuilder.create().show();
			}
		} else {
			sexySwitch.setVisibility(View.GONE);
		}
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm
				.beginTransaction();
		// The fragment is made once, with the card and the bean, and then placed in
		// base_container.
		if (fragment == null) {
			fragment = new TopAppListFragment(appCard ,appBean);
		}
		fragmentTransaction.replace(R.id.base_container, fragment, null);
		// Commits even if the activity state has already been saved, so the transaction can be
		// lost if the activity is later restored.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onBackPressed() {
		// The normal back action runs first, then the push case is passed to CommonUtils with this
		// task's id.
		super.onBackPressed();
		if(isPush){
			CommonUtils.backToMainIfNeeded(this, getTaskId());
		}
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sexy_switch_btn:
			// Turning the switch off saves false and, if the fragment exists, calls
			// setSexFilter(false). Turning it on only opens a yes/no dialog, and the listener
			// classes handle the answer.
			if (!sexySwitch.isChecked()) {
				sexySwitch.setChecked(false);
				SharedPrefs.putBoolean(this, "SETTING_PRE",AppSettings.sexySetting.key,false);
				if(fragment!=null){
					fragment.setSexFilter(false);
				}
			} else {
				CustomDialogBuilder sexyOpenAdBuilder = new CustomDialogBuilder(
						this);
				sexyOpenAdBuilder.setTitle(getString(R.string.app_name));
				sexyOpenAdBuilder.setMessage(getString(R.string.sexy_tip_msg_open));
				sexyOpenAdBuilder.setNegativeButton(R.string.no,new UncheckListener2(this));
				sexyOpenAdBuilder.setPositiveButton(R.string.yes,new CheckOnListener2(this));
				sexyOpenAdBuilder.create().show();
			}
			break;
		default:
			break;
		}
	}
}
