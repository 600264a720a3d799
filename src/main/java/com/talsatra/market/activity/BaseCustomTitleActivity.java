/*
 * Base for activities with a custom title bar. onCreate sets the shared title layout, wires the
 * back area to a TitleBackClickListener, inflates the subclass layout into the container and then
 * calls initContent. Subclasses supply the title, the layout and the setup through three hooks.
 */
package com.talsatra.market.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsatra.market.lite.R;

public abstract class BaseCustomTitleActivity extends BaseActivity{
  	
	protected LinearLayout backLayout;
	protected TextView titleView;
	protected LinearLayout containerLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_base_custom_title_activity);
		backLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		titleView = (TextView) findViewById(R.id.back_title);
		// getTitleText runs inside onCreate, so a subclass must set any field it reads before
		// calling super.onCreate.
		titleView.setText(getTitleText());
		backLayout.setOnClickListener(new TitleBackClickListener(this));
		
		containerLayout = (LinearLayout) findViewById(R.id.base_container);
		// The subclass layout is attached to the container. initContent runs only afterwards, so
		// it can find those views.
		LayoutInflater.from(getApplicationContext()).inflate(getLayoutResId(), containerLayout, true);
		initContent();
	}

	protected abstract String getTitleText();
	protected abstract int getLayoutResId();
	protected abstract void initContent();
	
}
