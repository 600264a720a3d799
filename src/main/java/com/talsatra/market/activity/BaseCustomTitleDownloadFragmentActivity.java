/*
 * Base for screens with a title bar that carries search and download icons. onCreate builds the
 * bar, puts the subclass fragment in the container and registers with DownloadManager2 as a path
 * listener. onDestroy unregisters it. Path changes update the title on the UI thread.
 */
package com.talsatra.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.PathListener;
import com.talsatra.market.lite.R;

public abstract class BaseCustomTitleDownloadFragmentActivity extends BaseFragmentActivity implements View.OnClickListener,PathListener {
  	
	protected LinearLayout backLayout;
	private TextView titleView;

    TextView downloadNumView;
    private ImageView searchIcon;
    private ImageView downloadIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_base_custom_title_download_activity);
		backLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		titleView = (TextView) findViewById(R.id.title_tv);
		// getPageTitle and createFragment run inside onCreate, so subclasses must set the state
		// they read before calling super.onCreate.
		titleView.setText(getPageTitle());
		backLayout.setOnClickListener(new DownloadTitleBackListener(this));
		searchIcon = (ImageView) findViewById(R.id.search_iv);
		downloadIcon = (ImageView) findViewById(R.id.download_iv);
		downloadNumView = (TextView) findViewById(R.id.download_num_tv);
		searchIcon.setOnClickListener(this);
		downloadIcon.setOnClickListener(this);
		
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.base_container, createFragment(), null);
		// Allows state loss, so the commit does not throw if state was already saved.
		ft.commitAllowingStateLoss();	
		
		// Registered here and removed in onDestroy; the two must stay paired so the manager does
		// not keep a finished activity.
		DownloadManager2.getInstance((Context) this).addStatusListener(this);
	}
	
	@Override
	public final void onPathChanged(String path) {
		// runOnUiThread makes the title update run on the UI thread, whatever thread delivers the
		// path change.
		runOnUiThread(new TitleTextUpdater(this, path));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadManager2.getInstance((Context) this).removeStatusListener(this);
	}

	protected abstract Fragment createFragment();
	protected abstract String getPageTitle();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_iv:
            Intent searchIntent = new Intent(BaseCustomTitleDownloadFragmentActivity.this, SearchActivity.class);
            // Starts search with search type 0.
            searchIntent.putExtra("intent_search_type", 0);
            startActivity(searchIntent);
			break;
		case R.id.download_iv:
            Intent downloadIntent = new Intent(BaseCustomTitleDownloadFragmentActivity.this, DownloadManagerActivity.class);
            startActivity(downloadIntent);
			break;
		}
	}
}
