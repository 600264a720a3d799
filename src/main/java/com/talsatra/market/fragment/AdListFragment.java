/*
 * Shows one server-supplied list of apps in an AppListAdapter that also follows download and
 * package-change events. loadData sends a single request with no parameters; parse turns the JSON
 * reply into AppBeans and syncs them with the download manager; onLoadSuccess appends them and
 * onLoadError picks a view state. The loading flag, set by loadData and cleared by both outcome
 * methods, stops overlapping requests.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.adapter.AppListAdapter;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.receiver.AppPackageChangedReceiver;
import com.talsatra.market.util.TraceUtil;
import com.talsatra.market.view.ActionListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AdListFragment extends AppListFragment {
	private AppListAdapter adapter;
	private List<AppBean> items = new ArrayList<AppBean>();
	private boolean loading = false;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		this.listView.setActionListener((ActionListener) null);
		this.adapter = new AppListAdapter(items, activity);
		this.listView.setAdapter(adapter);
		this.adapter.setListView(listView);
		// Registered here and removed in onDestroyView, so the adapter gets updates only while the
		// view exists.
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
			ApiClient.getInstance(activity).sendRequest(activity, "/app/adList.htm",
					params, new FragmentLoadCallback(this), this);
		}
	}

	@Override
	public final Object parse(String content) {
		List<AppBean> result = null;
		try {
			JSONObject jsonObj = new JSONObject(content);
			// Any returnCode other than 100, or unparsable JSON, leaves result null. A missing
			// data array makes length() throw, which the outer catch handles, so the result is
			// null too.
			if (100 == jsonObj.optInt("returnCode")) {
				JSONArray dataArrays = jsonObj.optJSONArray("data");
				int length = dataArrays.length();
				result = new ArrayList<AppBean>();
                // If one entry fails to build, the beans built so far are still returned, but
                // syncTasks is skipped.
                try {
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = dataArrays.optJSONObject(i);
                        AppBean app = new AppBean(activity, obj);
                        result.add(app);
                    }
                    
                    DownloadManager2.getInstance(activity).syncTasks(result);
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
		List<AppBean> res = (List<AppBean>) result;
		if (res.isEmpty()) {
			listView.disableLoadMore();
		} else {
			listView.enableLoadMore();
		}
		listView.disableLoadMore();

		// New beans are appended to items, the list the adapter reads.
		items.addAll(res);
		adapter.setApps(items);
		adapter.notifyDataSetChanged();
		setViewState(2);
	}

	@Override
	protected final void onLoadError(int type) {
		loading = false;
		listView.disableLoadMore();
		// With items already shown the list stays in state 2; only an empty list shows an error
		// state: 3 for code 65537, 4 for any other code.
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
