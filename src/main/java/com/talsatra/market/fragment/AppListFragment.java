/*
 * Base for list screens that load data over the network. onCreateView inflates a shared layout
 * holding a custom list, a loading layout and a group of error views, shows the loading state and
 * at once calls the subclass's loadData. Subclasses report back through onLoadSuccess and
 * onLoadError and switch what is visible with setViewState. The retry buttons of the error views
 * and the list's action callback both lead back to loadData; the button path first returns to the
 * loading state. A banner ad can be added to bannerLayout with loadBannerAd and is destroyed with
 * the view.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.lite.R;
import com.talsatra.market.view.ActionListener;
import com.talsatra.market.view.CustomeListView;

public abstract class AppListFragment extends BaseFragment implements View.OnClickListener, ResponseTransformer, ActionListener{

	
	protected CustomeListView listView;
	protected RelativeLayout searchLoadingLayout = null;
	
	protected View noDataView;
	protected View noNetView;
	protected View outNetView;
	protected View noNetLayout;
	protected TextView noNetButton;
	protected TextView outNetButton;
	
	protected AdView adView;
	protected LinearLayout bannerLayout;
	
	protected int currentPage = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's XML layout parameters are not applied when inflating.
		View view = inflater.inflate(R.layout.layout_main_home_fragment, null);
		listView = (CustomeListView)view.findViewById(R.id.app_listview);
		listView.setActionListener(this);
		noNetLayout = view.findViewById(R.id.no_net_layout);
		searchLoadingLayout = (RelativeLayout) view.findViewById(R.id.search_loading_layout);
		noNetLayout = view.findViewById(R.id.no_net_layout);
		// The three error views and their buttons sit inside noNetLayout, so setViewState must
		// show that container for any of them to appear.
		noNetView = noNetLayout.findViewById(R.id.no_net_view);
		outNetView = noNetLayout.findViewById(R.id.out_net_view);
		noDataView = noNetLayout.findViewById(R.id.no_data_view);
		noNetButton = (TextView) noNetView.findViewById(R.id.setting_or_refresh);
		outNetButton = (TextView) outNetView.findViewById(R.id.setting_or_retry);
		noNetButton.setOnClickListener(this);
		outNetButton.setOnClickListener(this);
		bannerLayout = (LinearLayout) view.findViewById(R.id.banner_ll);
		setViewState(1);
		// loadData runs before any code a subclass places after its super.onCreateView call, so
		// loadData must not need anything that code sets up.
		loadData();
		return view;
	}
	
	protected final void loadBannerAd(){
		// The AdView is created once and reused; each call adds it to bannerLayout, sets a new
		// listener and requests another ad.
		if (adView == null) {
			adView = new AdView(getActivity(), getString(R.string.facebook_placement_id_banner), AdSize.BANNER_HEIGHT_50);
		}
		adView.setVisibility(View.VISIBLE);
		bannerLayout.addView(adView);	
		adView.setAdListener(new BannerAdListener(this));
		adView.loadAd();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// adView stays null unless loadBannerAd has run.
		if (adView != null) {
			adView.destroy();
		}
	}
	
	// 1 loading, 2 list shown, 3 no network, 4 load failed, 5 no data
	public final void setViewState(int state) {
		switch (state) {
		case 2:
			noNetLayout.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			searchLoadingLayout.setVisibility(View.GONE);
			break;
		case 1:
			noNetLayout.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			searchLoadingLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			noNetLayout.setVisibility(View.VISIBLE);
			noNetView.setVisibility(View.VISIBLE);
			outNetView.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			searchLoadingLayout.setVisibility(View.GONE);
			break;
		case 4:
			noNetLayout.setVisibility(View.VISIBLE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			searchLoadingLayout.setVisibility(View.GONE);
			break;
		case 5:
			noNetLayout.setVisibility(View.VISIBLE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			searchLoadingLayout.setVisibility(View.GONE);
		default:
			break;
		}
	}
	
	protected abstract void loadData();
	
	/**
	 * Set by a search that starts while a request is still loading; the answer to that request
	 * then sends the new one instead of being shown.
	 */
	protected boolean reloadPending = false;
	
	/**
	 * Calls loadData when a search was waiting for the answer just received, and returns whether
	 * it did.
	 */
	protected final boolean reloadIfPending() {
		// The flag is cleared before loadData, so one pending search triggers at most one reload.
		if (reloadPending) {
			reloadPending = false;
			loadData();
			return true;
		}
		return false;
	}
	
	protected abstract void onLoadSuccess(Object result);
	
	protected abstract void onLoadError(int result);
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the refresh and retry buttons show the loading state before reloading.
		case R.id.setting_or_refresh:
		case R.id.setting_or_retry:
			setViewState(1);
			loadData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onAction() {
		// Reached through the action listener set on the list in onCreateView; subclasses may
		// override it to stop further loads.
		loadData();
	}

	
}
