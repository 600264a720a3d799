/*
 * Shows a paged ranking list from the top endpoint. loadData sends topType 0, mtcode 2 and tcode 0
 * with page pageNum, 15 per page, guarded by loading. parse turns each data entry into an
 * AppTopBeans with no filtering. onLoadSuccess appends each page to items and advances pageNum
 * after a non-empty page. The adapter is registered for download and package-change events in
 * onCreateView and unregistered in onDestroyView.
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

public final class TopAppsFragment2 extends AppListFragment {
	private TopListAdapter adapter;
	/**
	 * Shared with the adapter, which receives it at construction and again through setItems.
	 */
	private List<AppTopBeans> items = new ArrayList<AppTopBeans>();
	private boolean loading = false;
	/**
	 * Next page to request, starting at 1. It advances only after a non-empty page.
	 */
	private int pageNum = 1;

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View newView = super.onCreateView(inflater, container, savedInstanceState);
		adapter = new TopListAdapter(items, activity, 2);
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		DownloadManager2.getInstance(activity).addListener(adapter);
		AppPackageChangedReceiver.addListener(adapter);
		setViewState(1);
		return newView;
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
            final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("topType", "0"));
            params.add(new BasicNameValuePair("mtcode", "2"));
            params.add(new BasicNameValuePair("tcode", "0"));
            params.add(new BasicNameValuePair("psize", "15"));
            params.add(new BasicNameValuePair("pnum", String.valueOf(pageNum)));
            params.addAll(DeviceInfo.getInstance(activity).getBaseParams());
    		ApiClient.getInstance(activity).sendRequest(activity, "/app/top.htm", params, new TopAppsCallback(this), this);
        }
    }

    @Override
    public final Object parse(final String response) {
    	List<AppTopBeans> beans = null;
    	try {
            JSONObject responseObj = new JSONObject(response);
            // Returns null, which TopAppsCallback reports as error code 69632.
            if (100 != responseObj.optInt("returnCode")) {
                return null;
            }
            JSONArray appArray = responseObj.optJSONArray("data");
            // A missing data array makes optJSONArray return null, so length() throws before beans
            // is created and null is returned.
            int count = appArray.length();
            beans = new ArrayList<AppTopBeans>();
            for (int i = 0; i < count; i++) {
            	JSONObject appObject = appArray.optJSONObject(i);
            	AppTopBeans bean = new AppTopBeans(activity, appObject);
            	beans.add(bean);
            }
        } catch (Exception e) {
            // a failure inside the loop keeps the items parsed so far
            TraceUtil.logFallback();
        }
        return beans;
    }

    @Override
    protected final void onLoadSuccess(final Object rst) {
    	loading = false;
        // An empty page disables load-more and leaves pageNum alone, so the next request repeats
        // that page.
        if (((List) rst).isEmpty()) {
            listView.disableLoadMore();
        } else {
        	listView.enableLoadMore();
            pageNum++;
        }
        // Appends the new page after the items already shown.
        items.addAll((List) rst);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        setViewState(2);
    }

    @Override
    protected final void onLoadError(final int error) {
    	loading = false;
        listView.disableLoadMore();
        // With items already shown, an error sets the same view state as a successful load. Only
        // an empty adapter gets an error state: 3 for code 65537, and 4 otherwise.
        if (!adapter.isEmpty()) {
        	setViewState(2);
        } else {
        	switch (error) {
	        	case 65537 :
	        		setViewState(3);
	        		break;
	        	case 65538 :
	        		setViewState(4);
	        		break;
	        	case 69632 :
	        		setViewState(4);
	        		break;
	        	default :
	        		setViewState(4);
        	}
        }
    }

}
