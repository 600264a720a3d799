/*
 * Base for fragment screens with a plain custom title bar. onCreate sets the shared title layout,
 * shows getPageTitle, wires the back area to a FragmentTitleBackListener, and places the
 * createFragment result in the container. Subclasses therefore set the state those hooks read
 * before calling super.onCreate.
 */
package com.talsatra.market.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsatra.market.lite.R;

/**
 * 自定义标题栏
 *
 */
public abstract class BaseCustomTitleFragmentActivity extends BaseFragmentActivity{
  	
	protected LinearLayout backLayout;
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_base_custom_title_activity);
		backLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		titleView = (TextView) findViewById(R.id.back_title);
		titleView.setText(getPageTitle());
		backLayout.setOnClickListener(new FragmentTitleBackListener(this));
		
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.base_container, createFragment(), null);
		// Allows state loss, so the commit does not throw if state was already saved.
		ft.commitAllowingStateLoss();
	}

	protected abstract Fragment createFragment();
	protected abstract String getPageTitle();
	
}
