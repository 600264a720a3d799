/*
 * Pages through a top-apps ranking, fifteen entries per request, shown by a TopListAdapter that
 * also follows download and package-change events. loadData sends the fixed topType, mtcode and
 * tcode values with the page number and device parameters; parse turns the reply into AppTopBeans;
 * onLoadSuccess appends them and advances page. The loading flag keeps one request in flight until
 * onLoadSuccess or onLoadError clears it.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.adapter.TopListAdapter;
import com.talsatra.market.bean.AppTopBeans;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.receiver.AppPackageChangedReceiver;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class TopAppsFragment extends AppListFragment {
	private TopListAdapter adapter;
	private List<AppTopBeans> items = new ArrayList<AppTopBeans>();
	/**
	 * Next page to request; starts at 1 and grows by one after each non-empty result.
	 */
	private int page = 1;
	private boolean loading = false;


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		this.adapter = new TopListAdapter(items, activity, 1);
		listView.setPadding(0, 0, 0, 0);
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		
		DownloadManager2.getInstance(activity).addListener(adapter);
		AppPackageChangedReceiver.addListener(adapter);
		setViewState(1);
		return view;
	}
	

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		DownloadManager2.getInstance(activity).removeListener(adapter);
		AppPackageChangedReceiver.removeListener(adapter);
	}
	
	@Override
	protected final void loadData() {
		if (!loading) {
			loading = true;
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// get top list
			params.add(new BasicNameValuePair("topType", "0"));
			params.add(new BasicNameValuePair("mtcode", "1"));
			params.add(new BasicNameValuePair("tcode", "0"));			
			
			params.add(new BasicNameValuePair("psize", "15"));
			// Example: after two non-empty pages, page is 3 and this asks for pnum 3.
			params.add(new BasicNameValuePair("pnum", String.valueOf(page)));
			// add parameters
			DeviceInfo deviceInfo = DeviceInfo.getInstance(activity);
			params.addAll(deviceInfo.getBaseParams());
			// send request
			ApiClient.getInstance(activity).sendRequest(activity, "/app/top.htm", params, new TopAppsLoadCallback(this), this);
		}
	}
	
	@Override
	public final Object parse(String content) {
		List<AppTopBeans> result = null;
		try {
			JSONObject jsonObj = new JSONObject(content);
			// A returnCode other than 100, bad JSON or a missing data array leaves result null,
			// which TopAppsLoadCallback turns into error 69632.
			if (100 == jsonObj.optInt("returnCode")) {
				JSONArray dataArrays = jsonObj.optJSONArray("data");
				int length = dataArrays.length();
				result = new ArrayList<AppTopBeans>();
                // An entry that fails to build stops the loop, but entries built before it are
                // still returned. Unlike the other app lists, this one makes no syncTasks call.
                try {
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = dataArrays.optJSONObject(i);
                        AppTopBeans app = new AppTopBeans(activity, obj);
                        result.add(app);
                    }
                } catch (Exception e) {
                    TraceUtil.logFallback();
                }
			}
		} catch (Exception e) {
			TraceUtil.logFallback();
		}
		return result;
	}
	
	@Override
	protected final void onLoadSuccess(Object result) {
		loading = false;
		List<AppTopBeans> res = (List<AppTopBeans>) result;
		// An empty page turns load-more off and leaves page unchanged, so the next request asks
		// for the same page.
		if (res.isEmpty()) {
			listView.disableLoadMore();
		} else {
			listView.enableLoadMore();
			page++;
		}
		
		items.addAll(res);
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
		setViewState(2);
	}
	
	@Override
	protected final void onLoadError(int type) {
		loading = false;
		listView.disableLoadMore();
		// Errors replace the list only when it is empty: 65537 shows state 3, other codes show
		// state 4.
		if (this.adapter.isEmpty()) {
			switch (type) {
			case 65537:
				setViewState(3);
				break;
			case 65538:
			case 69632:
				setViewState(4);
				break;
			default:
				setViewState(4);
				break;
			}
		} else {
			setViewState(2);
		}
	}
}
