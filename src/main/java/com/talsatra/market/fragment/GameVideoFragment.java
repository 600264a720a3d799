/*
 * Shows a paged list of game video apps from the feature endpoint, which it asks for with
 * t=game_video. loadData asks for page pageNum, 15 per page, guarded by loading. parse keeps the
 * apps that pass the version check and syncs them with the download manager. onLoadSuccess appends
 * each page to items and advances pageNum after a non-empty page. The adapter is registered for
 * download and package-change events in onCreateView and unregistered in onDestroyView.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.adapter.VideoListAdapter;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.receiver.AppPackageChangedReceiver;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class GameVideoFragment extends AppListFragment {

	private VideoListAdapter appAdapter;
	/**
	 * Next page to request, starting at 1. It advances only after a non-empty page.
	 */
	private int pageNum = 1;
	private boolean loading = false;
	/**
	 * Shared with the adapter, which receives it at construction and again through setItems.
	 */
	private List<AppBean> items = new ArrayList<AppBean>();

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View newView = super.onCreateView(inflater, container, savedInstanceState);
		appAdapter = new VideoListAdapter(items, activity);
		listView.setAdapter(appAdapter);
		appAdapter.setListView(listView);
		DownloadManager2.getInstance(activity).addListener(appAdapter);
		AppPackageChangedReceiver.addListener(appAdapter);
		setViewState(1);
		return newView;
	}

	@Override
    public final void onDestroyView() {
        super.onDestroyView();
        DownloadManager2.getInstance(activity).removeListener(appAdapter);
        AppPackageChangedReceiver.removeListener(appAdapter);
    }

    @Override
    protected final void loadData() {
        if (!loading) {
        	loading = true;
            final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("pnum", String.valueOf(pageNum)));
            params.add(new BasicNameValuePair("psize", "15"));
            params.add(new BasicNameValuePair("t", "game_video"));
            params.addAll(DeviceInfo.getInstance(activity).getBaseParams());
            ApiClient.getInstance(activity).sendRequest(activity, "/app/feture.htm", params, new GameVideoCallback(this), this);
        }
    }

    @Override
    public final Object parse(final String response) {
    	// Stays null when returnCode is not 100 or the text is not JSON. A null result is what
    	// GameVideoCallback reports as error code 69632.
    	List<AppBean> beans = null;
    	try {
            JSONObject responseObj = new JSONObject(response);
            if (100 == responseObj.optInt("returnCode")) {
                JSONArray appArray = responseObj.optJSONArray("data");
                int count = appArray.length();
                beans = new ArrayList<AppBean>();
                for (int i = 0; i < count; i++) {
                	JSONObject appObject = appArray.optJSONObject(i);
                    AppBean bean = new AppBean(activity, appObject);
                    // Keeps only apps for which compareAppVersion returns -1.
                    if ( -1 == CommonUtils.compareAppVersion(activity, bean.getApkid(), bean.getVersCode()) ) {
                        beans.add(bean);
                    }
                }
            }
            // Runs outside the returnCode check, so it is reached with whatever beans holds at
            // that point.
            DownloadManager2.getInstance(activity).syncTasks(beans);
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
        appAdapter.setItems(items);
        appAdapter.notifyDataSetChanged();
        setViewState(2);
    }

    @Override
    protected final void onLoadError(final int error) {
    	loading = false;
        listView.disableLoadMore();
        // With items already shown, an error sets the same view state as a successful load. Only
        // an empty adapter gets an error state: 3 for code 65537, and 4 otherwise.
        if (!appAdapter.isEmpty()) {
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
