/*
 * Pages through the apps of one AppSubject, fifteen per request, keeping loaded beans in
 * subject.data itself. onCreateView builds its own layout and only sends a request when the
 * subject arrives empty. loadData sends subjectId, page size, page number and device parameters;
 * parse keeps apps that pass a version check and syncs them with the download manager;
 * onLoadSuccess appends them and advances page. A loading flag, set in loadData and cleared in
 * both outcome methods, keeps one request in flight.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsatra.market.adapter.AppListAdapter;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.AppSubject;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.receiver.AppPackageChangedReceiver;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.TraceUtil;
import com.talsatra.market.view.CustomeListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SubjectFragment extends AppListFragment{
	private boolean loading = false;
	private int page = 1;
	/**
	 * Shared with the caller, so appended beans stay in subject.data after the view is destroyed.
	 */
	AppSubject subject;
	private AppListAdapter adapter;
	
	/**
	 * True when the subject already had data at view creation, so no first request is sent.
	 */
	private boolean loaded = false;
	
	public SubjectFragment(AppSubject subject){
		this.subject = subject;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState){
		if(subject.data.size()>0)
		{
			// Preloaded data counts as page 1, so the first loadData asks for pnum 2; a page
			// already past 1 is kept as it is.
			if(page == 1) page++;
			loaded = true;
		}
		View view = inflater.inflate(R.layout.layout_main_home_fragment, null);
		listView = (CustomeListView) view.findViewById(R.id.app_listview);
		listView.setActionListener(this);
		noNetLayout = view.findViewById(R.id.no_net_layout);
		searchLoadingLayout = (RelativeLayout) view.findViewById(R.id.search_loading_layout);

		noNetLayout = view.findViewById(R.id.no_net_layout);
		noNetView = noNetLayout.findViewById(R.id.no_net_view);
		outNetView = noNetLayout.findViewById(R.id.out_net_view);
		noDataView = noNetLayout.findViewById(R.id.no_data_view);
		
		noNetButton = (TextView) noNetView.findViewById(R.id.setting_or_refresh);
		outNetButton = (TextView) outNetView.findViewById(R.id.setting_or_retry);
		noNetButton.setOnClickListener(this);
		outNetButton.setOnClickListener(this);

		// The adapter reads subject.data directly, so a recreated view shows everything loaded so
		// far.
		adapter = new AppListAdapter(subject.data, activity);
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		// register listener to the download manager
		DownloadManager2.getInstance(activity).addListener(adapter);
		AppPackageChangedReceiver.addListener(adapter);
		
		// Example: a subject arriving with 15 beans shows them at once in state 2; an empty one
		// shows state 1 and requests page 1.
		if(loaded)
		{
			setViewState(2);
		}
		else
		{
			setViewState(1);
			loadData();
		}
		return view;
	}
	
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// unregister listener to the download manager
		DownloadManager2.getInstance(activity).removeListener(adapter);
		AppPackageChangedReceiver.removeListener(adapter);
	}
	
	@Override
	protected final void loadData() {
		if (!loading) {
			loading = true;
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("subjectId", String.valueOf(subject.id)));
			params.add(new BasicNameValuePair("psize", "15"));
			// psize fixes 15 entries per page; pnum is the next page to fetch.
			params.add(new BasicNameValuePair("pnum", String.valueOf(page)));
			// add parameters
			DeviceInfo deviceInfo = DeviceInfo.getInstance(activity);
			params.addAll(deviceInfo.getBaseParams());
			ApiClient.getInstance(activity).sendRequest(activity, "/app/subResource.htm", params,
					new SubjectLoadCallback(this), this);
		}
	}

	@Override
	public final Object parse(String content) {
		List<AppBean> result = null;
		try {
			JSONObject jsonObj = new JSONObject(content);
			// A returnCode other than 100, or bad JSON, returns null, which SubjectLoadCallback
			// reports as error 69632; a 100 reply without a data array returns an empty list.
			if (100 == jsonObj.optInt("returnCode")) {
				result = new ArrayList<AppBean>();
				JSONArray dataArrays = jsonObj
						.optJSONArray("data");
				if (dataArrays != null) {
					int length = dataArrays.length();
					for (int i = 0; i < length; i++) {

						JSONObject obj = dataArrays.optJSONObject(i);
						AppBean app = new AppBean(activity, obj);
						int retCode = CommonUtils.compareAppVersion(activity, app.getApkid(), app.getVersCode());
						// Only beans for which compareAppVersion returns -1 are kept; the rest are
						// dropped before syncTasks sees the list.
						if(-1 == retCode)
							result.add(app);
					}

					DownloadManager2.getInstance(activity).syncTasks(result);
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
		List<AppBean> res = (List<AppBean>) result;
		// page advances only on a non-empty result, so a retry asks for the same page. An empty
		// result, even one fully filtered out, stops load-more; with nothing listed it shows the
		// no-data view.
		if (res.isEmpty()) {
			listView.disableLoadMore();
			setViewState(adapter.isEmpty() ? 5 : 2);
		} else {
			listView.enableLoadMore();
			page++;
			subject.data.addAll(res);
			adapter.setApps(subject.data);
			adapter.notifyDataSetChanged();
			setViewState(2);
		}
	}

	@Override
	protected final void onLoadError(int type) {
		// Clearing loading lets the next load-more or retry send a request.
		loading = false;
		listView.disableLoadMore();
		// With apps already listed the view stays in state 2; on an empty list code 65537 shows
		// state 3 and any other code shows state 4.
		if (adapter.isEmpty()) {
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
